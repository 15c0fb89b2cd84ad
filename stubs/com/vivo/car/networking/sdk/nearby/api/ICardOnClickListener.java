// Stand-in for a listener of the phone maker's car-link SDK, which no registry serves: a tap on the car card, answered through IResult.
package com.vivo.car.networking.sdk.nearby.api;

public interface ICardOnClickListener {
    void onClick(String carUUID, String buttonKey, String carTypeCode, IResult result);

    interface IResult {
        void onComplete(int code, String prompt);

        void onComplete(int code, String prompt, String ttsContent);

        void sendUrl(String url);
    }
}
