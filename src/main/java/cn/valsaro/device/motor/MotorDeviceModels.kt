package cn.valsaro.device.motor

/**
 * The motor product lines served by the motor servers, with the vehicle type id ([id]) their
 * requests carry. Ids follow the business types of the host keys (steeldust 1, ebike 2,
 * assisted ebike 3); the overseas lines take the id of the host key they share.
 */
enum class MotorDeviceModels(val id: Int) {
    /** Inland motor (host key steeldust). */
    SteelDust(1),

    /** Overseas motor (host key steeldust). */
    MotorE(1),

    /** Inland electric motorbike (host key ebike). */
    Mebike(2),

    /** Overseas electric motorbike (host key ebike). */
    MotorC(2),

    /** Assisted ebike (host key assisted_ebike). */
    Ebike(3);
}
