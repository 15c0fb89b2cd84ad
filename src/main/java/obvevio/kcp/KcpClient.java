/*
 * Runs a KCP session on its own thread. Configuration setters store values, start builds the KCP
 * object and launches the loop, and run calls Update repeatedly, sleeping on waitLock for what
 * remains of each interval. send pushes data into KCP and notifies waitLock, so the loop wakes at
 * once instead of waiting out the interval. KCP hands the packets it produces to the abstract
 * output, which a subclass implements to deliver them. Nodelay, window and MTU values are copied
 * into KCP only in start, so changing them afterwards does not affect a running session.
 */
package obvevio.kcp;

public abstract class KcpClient implements Runnable {

    private int nodelay, interval, resend, nc, mtu, sndwnd, rcvwnd;
    private int conv;
    private boolean stream;
    private KCP kcp;
    private volatile boolean running;
    private final Object waitLock = new Object();

    private int minRto;
    private long timeout;

    public KcpClient(int conv) {
        this.conv = conv;
    }

    public void noDelay(int nodelay, int interval, int resend, int nc) {
        this.nodelay = nodelay;
        this.interval = interval;
        this.resend = resend;
        this.nc = nc;
    }

    public void wndSize(int sndwnd, int rcvwnd) {
        this.sndwnd = sndwnd;
        this.rcvwnd = rcvwnd;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setConv(int conv) {
        this.conv = conv;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    public boolean isStream() {
        return stream;
    }

    public void setMinRto(int minRto) {
        this.minRto = minRto;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Ignored unless a session is running. The notify cuts the loop's wait short, so the new input
     * is handled in the next Update rather than after the interval.
     */
    private void onReceive(byte[] data) {
        if(null != kcp && running) {
            kcp.Input(data);
            synchronized (waitLock) {
                waitLock.notify();
            }
        }
    }

    /**
     * Only clears running. The loop sees this at its next check, which may be up to interval ms
     * later because the wait is not notified.
     */
    public void close() {
        if(running) {
            running = false;
        }
    }

    /**
     * Before start, kcp is null and the data is silently dropped.
     */
    public void send(byte[] data) {
        if(kcp != null) {
            kcp.Send(data);
            synchronized (waitLock) {
                waitLock.notify();
            }
        }
    }

    /**
     * A call while running is ignored, so each session has one thread and one KCP object. After
     * close, a new call builds a fresh KCP and a fresh thread.
     */
    public void start() {
        if(!running) {
            running = true;
            // The anonymous subclass routes KCP's output to this client's abstract output.
            kcp = new KCP(conv) {
                @Override
                protected void output(byte[] data, int size) {
                    KcpClient.this.output(data, size);
                }
            };
            kcp.NoDelay(nodelay, interval, resend, nc);
            kcp.WndSize(sndwnd, rcvwnd);
            kcp.SetMtu(mtu);
            Thread thread = new Thread(this);
            thread.setName("kcp client thread");
            thread.start();
        }
    }

    @Override
    public void run() {
        while (running) {
            long current = System.currentTimeMillis();
            kcp.Update(current);
            final long next = System.currentTimeMillis();
            // Waits only for the part of the interval that Update did not use. With interval 10
            // and an Update taking 3 ms, it waits 7 ms; if Update takes the whole interval or
            // more, it loops again with no wait.
            if (next - current < interval) {
                synchronized (waitLock) {
                    try {
                        waitLock.wait(interval - next + current);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
        release();
    }

    private void release() {

    }

    public abstract void output(byte[] data, int size);
}
