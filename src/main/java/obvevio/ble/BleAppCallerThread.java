package obvevio.ble;

import java.util.Enumeration;

import obvevio.DataFrame;
import obvevio.RTPAppIntf;

/**
 * Hands buffered frames to the application each time the session signals that packet data is
 * ready, and stops once the session is ending.
 */
public class BleAppCallerThread extends Thread {
	
	BleRTPSession rtpSession;
	RTPAppIntf appl;
	
	protected BleAppCallerThread(BleRTPSession rtpSession, RTPAppIntf appl){
		this.rtpSession = rtpSession;
		this.appl = appl;
	}
	
	@Override
	public void run(){
		
		boolean done;
		
		while(!rtpSession.isEnding()){
			rtpSession.pktBufLock.lock();
			try{
				Enumeration<BleParticipant> pList = rtpSession.partDb.getParticipants();
				
				while( pList.hasMoreElements() ){
					BleParticipant p = pList.nextElement();
					// Reset for each participant. A non-empty buffer that yields no frame also
					// ends this participant's loop.
					done = false;
					
					// Hand every buffered frame of this participant to the application
					while( !done && ( !p.isUnexpected() || rtpSession.naiveReception ) ){
						if(p.getPktBuffer() != null && p.getPktBuffer().length > 0){
							DataFrame dataFrame = p.getPktBuffer().popOldestFrame();
							
							if( dataFrame != null ){
								appl.receiveData(dataFrame, p);	
							}else
								break;
												
						} else
							done = true;						
					}
					
				}
				
				try{
					// Waiting releases pktBufLock; the drain above ran under it, so no signal is
					// lost. An interrupt or spurious wakeup is only logged.
					if(!rtpSession.isEnding())
						rtpSession.pktBufDataReady.await();
				}catch(Exception e){
					System.out.println( "AppCallerThread:" + e.getMessage() );
				}
			}finally{
				rtpSession.pktBufLock.unlock();
			}
		} //End of while(loop)
		
	        
	}

}
