package com.oplus.ocs.carlink.model;

/**
 * The Enum InstructionType.
 *
 */
public enum InstructionType {

    /**
     * Car engine.
     */
    CAR_ENGINE("CAR-ENGINE"),

    /**
     * Car door.
     */
    CAR_DOOR("CAR-DOOR"),

    /**
     * All window.
     */
    ALL_WINDOW("ALL-WINDOW"),

    /**
     * Left front window.
     */
    LEFT_FRONT_WINDOW("LEFT-FRONT-WINDOW"),

    /**
     * Right front window.
     */
    RIGHT_FRONT_WINDOW("RIGHT-FRONT-WINDOW"),

    /**
     * Left back window.
     */
    LEFT_BACK_WINDOW("LEFT-BACK-WINDOW"),

    /**
     * Right back window.
     */
    RIGHT_BACK_WINDOW("RIGHT-BACK-WINDOW"),

    /**
     * Sunroof.
     */
    SUNROOF("SUNROOF"),

    /**
     * Car boot.
     */
    CAR_BOOT("CAR-BOOT"),

    /**
     * Car call blow the horn.
     */
    CAR_HORN("CAR-HORN"),

    /**
     * Car call flash
     */
    DOUBLE_FLASH("DOUBLE-FLASH"),

    /**
     * Ac temp.
     */
    AC_TEMP("AC-TEMP"),

    /**
     * Active car.
     */
    ACTIVE_CAR("ACTIVE-CAR"),

    /**
     * Car call blow the horn and flash.
     */
    CAR_HORN_AND_FLASH("CAR-HORN&&DOUBLE-FLASH"),

    /**
     * Lock car.
     */
    LOCK_CAR("LOCK-CAR"),

    /**
     * Front trunk.
     */
    FRONT_TRUNK("FRONT-TRUNK"),

    /**
     * Remote start.
     */
    REMOTE_START("REMOTE-START"),

    /**
     * Charging port.
     */
    CHARGING_PORT("CHARGING-PORT"),

    /**
     * Safety alarm.
     */
    SAFETY_ALARM("SAFETY-ALARM"),

    /**
     * Box cover.
     */
    BOX_COVER("BOX-COVER"),

    /**
     * Sound horn and flash alarm
     */
    CAR_CALL("CAR-CALL"),

    /**
     * Mute alarm
     */
    ALARM_MUTE("ALARM-MUTE");

    /**
     * The name of the instruction.
     */
    private final String name;

    /**
     * Instantiates a new instruction type.
     *
     * @param name the name of the instruction
     */
    InstructionType(String name) {
        // name holds the hyphenated wire form, not the constant name. For example, CAR_ENGINE
        // gives "CAR-ENGINE". Enum valueOf on such a string never finds a constant, so any lookup
        // must compare getName().
        this.name = name;
    }

    /**
     * Gets the name of the instruction.
     *
     * @return the name of the instruction
     */
    public final String getName() {
        // CAR_HORN_AND_FLASH returns the two other names joined by "&&", which is
        // "CAR-HORN&&DOUBLE-FLASH", rather than a single token.
        return name;
    }

}
