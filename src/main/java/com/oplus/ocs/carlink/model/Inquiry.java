package com.oplus.ocs.carlink.model;

/**
 * An inquiry with its type, message and params
 */
public class Inquiry {

    /**
     * The type of inquiry such as inquire car
     */
    private InquiryType type;

    /**
     * The message of inquiry like info of car
     */
    private String message = "";

    /**
     * The additional params of inquiry
     */
    private String params = null;


    /**
     * Only type is set here, so message stays "" and params stays null. Callers of getParams()
     * must handle null.
     */
    public Inquiry(final InquiryType type) {
        this.type = type;
    }


    /**
     * Constructor of [Inquiry]
     *
     * @param type [InquiryType] of inquiry
     * @param msg  Inquiry message
     */
    public Inquiry(final InquiryType type, final String msg) {
        // params stays null. A null msg replaces the "" default with null.
        this.type = type;
        this.message = msg;
    }


    /**
     * Constructor of [Inquiry]
     *
     * @param type [InquiryType] of inquiry
     * @param msg  Inquiry message
     * @param tag  The params of inquiry
     */
    public Inquiry(final InquiryType type, final String msg, final String tag) {
        this.type = type;
        this.message = msg;
        this.params = tag;
    }


    /**
     * Get the description of inquiry
     *
     * @return Description of inquiry
     */
    public String getMessage() {
        return message;
    }


    /**
     * Get the params of inquiry
     *
     * @return The params of inquiry
     */
    public String getParams() {
        return params;
    }


    /**
     * Get the type of inquiry
     *
     * @return The type of inquiry
     */
    public InquiryType getType() {
        return type;
    }


    /**
     * Set the description of inquiry
     *
     * @param message Description of inquiry
     */
    public void setMessage(final String message) {
        this.message = message;
    }


    /**
     * Set the params of inquiry
     *
     * @param params The params of inquiry
     */
    public void setParams(final String params) {
        this.params = params;
    }


    /**
     * Set the type of inquiry
     *
     * @param type The type of inquiry
     */
    public void setType(final InquiryType type) {
        this.type = type;
    }


    @Override
    public String toString() {
        // message and params are both wrapped in single quotes, so a null value prints as 'null',
        // the same as the literal text "null".
        return "Inquiry{"
                + "type="
                + type
                + ", message='"
                + message
                + '\''
                + ", params='"
                + params
                + '\''
                + '}';
    }
}
