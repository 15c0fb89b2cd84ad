package obvevio;

/**
 * Application side of an RTP session: received frames and participant events.
 */
public interface RTPAppIntf {

    void receiveData(DataFrame frame, Participant participant);

    void userEvent(int type, Participant[] participant);

    int frameSize(int payloadType);
}
