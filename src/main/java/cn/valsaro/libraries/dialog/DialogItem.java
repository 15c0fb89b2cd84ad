package cn.valsaro.libraries.dialog;

/**
 * One row of a SingleChoiceAdapter menu: its text and text colour.
 */
public class DialogItem {

    private final String text;
    private final int textColor;

    public DialogItem(String text, int textColor) {
        this.text = text;
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }
}
