// Stand-in for the game's CameraType: first or third person.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true),
    THIRD_PERSON_BACK(false),
    THIRD_PERSON_FRONT(false);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) { this.firstPerson = firstPerson; }

    /** isFirstPerson() */
    public boolean m_90612_() { return firstPerson; }

    /** cycle(): first person, third person back, third person front, and round again. */
    public CameraType cycle() { return values()[(ordinal() + 1) % values().length]; }
}
