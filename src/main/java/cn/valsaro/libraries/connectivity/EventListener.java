/*
 * Callback receiving an integer event type, a payload object and optional strings.
 */
package cn.valsaro.libraries.connectivity;

public interface EventListener {

    public void onEvent(
            int eventType,
            Object object,
            String... args
    );
}
