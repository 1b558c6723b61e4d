/*
 * Provides ICApp connect, write and read over a Bluetooth serial link by driving a
 * BluetoothChatService, which reports its events to mHandler. connectDevice blocks until the
 * service signals success or failure. write and read act only while the service is in
 * STATE_CONNECTED. read reassembles one frame whose first byte holds its total length, reading
 * further chunks until that many bytes have arrived.
 */
package com.pridevan.smwv5;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Arrays;

public class SPPBlue extends ICApp{
    // Message types sent from the BluetoothChatService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    
    // Key names received from the BluetoothChatService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    public static final int    STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_LISTEN = 1;     // now listening for incoming connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;  // now connected to a remote device
    private Handler mhandler;
    private byte[] dualrecvdata;
    private final String tag="SPPBlue";
    // Member object for the chat services
    private BluetoothChatService mChatService = null;
    private boolean connected=false;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs
     * SPPBlue.
     */
    private final Handler mHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                switch (msg.arg1) {
                case BluetoothChatService.STATE_LISTEN:
                case BluetoothChatService.STATE_CONNECTING:
                    break;
                case BluetoothChatService.STATE_NONE:
                    break;
                }
                break;
            case MESSAGE_READ:
                byte[] sReadbuf = (byte[]) msg.obj;
                int sReadlen=msg.arg1;
                dualrecvdata=new byte[sReadlen];
                // Makes dualrecvdata refer to the handler's buffer itself rather than to a copy of
                // its first sReadlen bytes.
                dualrecvdata=sReadbuf;
                Log.i(tag," readmessage"+msg.arg1);
                StringBuilder res = new StringBuilder();
                break;
            case MESSAGE_WRITE:
                byte[] writeBuf = (byte[]) msg.obj;
                int sWritelen=msg.arg1;
	            Log.e(tag," writemessage"+msg.arg1);
	            StringBuilder str = new StringBuilder();
	            str.append("SEND: ");
	            for(int i=0;i<sWritelen;i++)
	            {
	            	// Each byte becomes two uppercase hex digits and a space, e.g. 0x0A gives "0A
	            	// ".
	            	str.append(String.format("%02X ", writeBuf[i]));
	            }
	        	break;
            case MESSAGE_DEVICE_NAME:
            	 connected=true;
                 break;
            case MESSAGE_TOAST:
                break;
            }
        }
    };
    @Override
    public int connectDevice(String btAddr){
    	int temp=1;
    	mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    	BluetoothDevice bd=mBluetoothAdapter.getRemoteDevice(btAddr);
    	if(isConnect())
    		disconnectDevice();
    	// A newly created service is started only if it is idle in STATE_NONE; an existing one is
    	// started again on every call.
    	if(mChatService == null)
    	{
    		 setupBLEService();
    		 if ((mChatService != null)&&(mChatService.getState() == BluetoothChatService.STATE_NONE))
    		 {
    			 Log.i(tag,"mChatService.start");
    			 mChatService.start();
    		 }
    	}
    	else 
    	{
    		Log.i(tag,"mChatService.start");
    		mChatService.start();
    	}
    	mChatService.connect(bd, false);
    	// Cleared before waiting, so the result reflects only this attempt.
    	connected=false;
    	// Wait until the connection either fails or is established
		while(true)
		{
			if(mChatService.connectfailed)
			{
				connected=false;
				break;
			}
			else if(mChatService.getState()== mChatService.STATE_CONNECTED)
			{
				connected=true;
				break;
			}
		}
		// Returns 1 when connected and 1000 when the attempt failed.
		if(!connected)
		temp=1000;
		return  temp;
    }
	@Override
	public void disconnectDevice(){
		  if (mChatService != null) {
	            mChatService.stop();
	        } else {
	            Log.w(tag, "no connection to disconnect");
	        }
	}
	public boolean isConnect(){
		 if (mChatService != null) {
	            return (mChatService.getState() == BluetoothChatService.STATE_CONNECTED);
	        }
		 return false;
		 
	}
	@Override
	public boolean write (byte[] data){
		 // Returns true only if the service is connected at the time of the call; otherwise it
		 // logs and returns false.
		 if ((mChatService != null) && (mChatService.getState() == BluetoothChatService.STATE_CONNECTED)) {
	            mChatService.write(data);
	            return  true;
	        }else {
	            Log.e(tag, "device is not connected");
	        }
		 return false;
			
	}
	@Override
	public byte[] read (int buffersize){
		byte[] txdata=null;
		byte[] recv = new byte[200];
		byte[] tempdata = new byte[200];
	    int recLen=0;
		// Returns null when not connected; otherwise it returns a new array holding exactly the
		// bytes collected.
		if ((mChatService != null)&&(mChatService.getState() == BluetoothChatService.STATE_CONNECTED)) {
			Log.i(tag,"begin read recLen is "+recLen);
	        // The first chunk lands in a 200-byte buffer and is copied into tempdata, which grows
	        // later if needed.
	        recLen =mChatService.read(recv);
	        System.arraycopy(recv, 0, tempdata, 0, recLen);
	        int recTotalLen = recLen;
	        // The first byte carries the total frame length (unsigned)
	        int datalen = (int)recv[0];
	        Log.i(tag,"dataLen is "+datalen);
	        // Example: a first byte of 0xC8 reads as -56, and -56 + 128 + 128 gives the unsigned
	        // length 200.
	        if(datalen<0)
	        	datalen = recv[0]+128+128;
	        if(recLen<datalen) {
	        	byte[] recvRest = new byte[200];
	        	// recTotalLen counts every byte so far, including the first chunk, and is compared
	        	// against the frame length taken from the first byte.
	        	while(recTotalLen<datalen) {
	        		Log.i(tag,"read recvRest");
	        		int recRestLen = mChatService.read(recvRest);
	        		Log.i(tag,"recRestLen is"+recRestLen);
	        		// Example: 150 bytes collected plus a 100-byte chunk exceed 200, so tempdata
	        		// is enlarged to 250 before the copy.
	        		if(recRestLen > 0 && recTotalLen + recRestLen > tempdata.length) {
	        			tempdata = Arrays.copyOf(tempdata, recTotalLen + recRestLen);
	        		}
	        		System.arraycopy(recvRest, 0, tempdata, recTotalLen, recRestLen);
	        		recTotalLen += recRestLen;
	        	}
	        }
	        Log.i(tag,"recTotalLen is"+recTotalLen);
	        // Sized to what was collected, which can exceed the frame length if the last chunk ran
	        // past it.
	        txdata = new byte[recTotalLen];
	        if(recTotalLen!=0) {
	        	System.arraycopy(tempdata, 0, txdata, 0, recTotalLen);
	        	Log.i(tag,"return datalen is "+txdata.length+"data[0] is"+txdata[0]);
	        }else { 
	        	txdata = new byte[0];
	        }
	    }else {
	            Log.e(tag, "device is not connected");
	            return txdata;
	    }
	        return txdata;
	}
	private void setupBLEService() {
        mChatService = new BluetoothChatService(this, mHandler);
    }
}
