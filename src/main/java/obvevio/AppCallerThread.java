package obvevio;

import java.util.Enumeration;

/**
 * Hands buffered frames to the application each time pktBufDataReady is signaled, until the
 * session ends.
 */
public class AppCallerThread extends Thread {
  RTPSession rtpSession;
  RTPAppIntf appl;
  
  protected AppCallerThread(RTPSession rtpSession, RTPAppIntf appl){
    this.rtpSession = rtpSession;
    this.appl = appl;
  }
  
 
   @Override
   public void run() {
     // The buffers are drained and endSession is checked under the lock before waiting, so a
     // signal sent while the lock was free is not lost.
     while(rtpSession.endSession == false){
       // await() lets go of lock here and reacquires it once signaled.
       rtpSession.pktBufLock.lock();
       
       try{
         boolean isLast;

         Enumeration<Participant> partEnum = rtpSession.partDb.getParticipants();
         while(partEnum.hasMoreElements()){
           Participant part = partEnum.nextElement();
           
           // Pops frames until the buffer is empty; appl.receiveData runs while pktBufLock is
           // still held.
           do{
           
             isLast = true;
            
             
             // Unexpected participants are skipped unless naive reception is enabled.
             if(part.unexpected && rtpSession.naiveReception == false)
               break;
             if(part.pktBuffer == null || part.pktBuffer.length <= 0)
               break; 
            
             DataFrame tmp = part.pktBuffer.popOldestFrame();
            
             
             if(tmp != null){
               isLast = false;
               appl.receiveData(tmp, part);
             }

           }while(isLast == false);
         }

         try {
           // An interrupted wait is only printed, and the loop drains again.
           if(rtpSession.endSession == false)
             rtpSession.pktBufDataReady.await();
         } catch (Exception e) {
           e.printStackTrace();
         }
       } finally{
         rtpSession.pktBufLock.unlock();
       }
     }
    }
}
