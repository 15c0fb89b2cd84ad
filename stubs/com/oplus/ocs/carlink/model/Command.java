// Stand-in for a model class of the phone maker's car-link SDK, which no registry serves: a command from the car-link service, read from JSON.
package com.oplus.ocs.carlink.model;

public class Command {
    private int code;

    public int getCode() {
        return code;
    }
}
