// Stand-in for Goety's ISummonSpell: marks a spell that summons servants.
package com.Polarice3.Goety.api.magic;

public interface ISummonSpell extends ISpell {
}
