package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The test book's editor keeps its foci and settings; a cap past the book's soul is refused. */
class BookEditorTest extends HostTest {
    /** Selects book slot 3 without moving its focus (pick it up, put it back). */
    private static void selectSlot3() {
        run("click 210 115");
        run("click 210 115");
        run("tick 1");
    }

    /** Clears the cap box and types a value, as a person does. */
    private static String typeCap(String value) {
        run("click 470 170");
        // Key 259 is backspace; three presses clear a value of up to three digits.
        for (int i = 0; i < 3; i++) run("press 259");
        // The extra tick lets the server's reply, such as a refusal message, reach the returned
        // output.
        return out("type " + value) + out("tick 1");
    }

    @Test
    void editsAreSavedAndSyncedBack() {
        run("give goety_arcane:test_book_1");
        run("give goety_arcane:wind_cascade_focus");
        run("give goety_arcane:geom_beam_focus");
        assertTrue(out("use").contains("screen opened: TestBookScreen"));
        run("click 198 273");
        run("click 210 115");   // wind cascade into slot 3
        run("click 216 273");
        run("click 228 115");   // geom beam into slot 4, now selected
        assertFalse(typeCap("60").contains("cap_overflow"));

        selectSlot3();
        // Caps must fit within the book's soul of 100: 60 plus 45 is 105 and is refused, while 60
        // plus the old 4 is 64.
        String refused = typeCap("45");   // 4 fits beside 60, 45 does not (soul 100)
        assertTrue(refused.contains("[actionbar] message.goety_arcane.cap_overflow"), refused);
        run("click 380 187");   // interrupt off
        run("click 380 202");   // sustain on
        run("click 210 115 1"); // right-click: next staff
        run("tick 1");
        run("close");

        run("use");
        selectSlot3();
        String screen = out("screen");
        assertTrue(screen.contains("item 202,107 goety_arcane:wind_cascade_focus"), screen);
        assertTrue(screen.contains("item 220,107 goety_arcane:geom_beam_focus"), screen);
        assertTrue(screen.contains("editbox 374,165 98x14 \"4\""), screen);
        // 64 of 100 allocated: slot 4's 60 plus slot 3's kept 4, because the 45 was refused.
        assertTrue(screen.contains("allocated[64, 100]"), screen);
        assertTrue(screen.contains("test_book.interrupt[OFF]") && screen.contains("test_book.sustain[ON]"), screen);
        assertTrue(screen.contains("slot_staff_short[2]"), screen);

        // Clearing the caps is confirmed by its own message before the box is checked again.
        assertTrue(out("click 380 217").contains("message.goety_arcane.caps_cleared"));
        run("tick 1");
        screen = out("screen");
        assertTrue(screen.contains("editbox 374,165 98x14 \"32\""), screen);
    }

    @Test
    void fociStayInTheBookWhenItIsPickedUpWhileOpen() {
        run("give goety_arcane:wind_cascade_focus");
        run("give goety_arcane:test_book_1");
        run("slot 1");
        run("use");
        run("click 180 273");
        run("click 210 115");   // wind cascade into slot 3, which frees hotbar slot 0
        // Picking up the open book closes its menu. The foci must stay inside the book and not
        // drop.
        run("click 198 273");   // the book onto the cursor: the menu closes...
        run("tick 1");          // ...and the book goes back into the first free slot, 0
        run("slot 0");
        run("use");
        String screen = out("screen");
        assertTrue(screen.contains("item 202,107 goety_arcane:wind_cascade_focus"), screen);
    }
}
