/*
 * Drives MQTT keep-alive pings with a java.util.Timer. init stores the client comms, start creates
 * the timer and schedules the first PingTask after the comms keep-alive interval, schedule adds
 * later tasks, and stop cancels the timer. Each task tells subclasses a ping started, asks the
 * comms to check for activity, and reports the result through the abstract hooks.
 */
package cn.aldevia.sdk.core.java.mqtt;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

/**
 * Timer based {@link MqttPingSender} that asks the client comms to check for
 * activity and reports ping start, success and failure to subclasses.
 */
public abstract class PahoMqttPingSender implements MqttPingSender {
	private static final String TAG = PahoMqttPingSender.class.getSimpleName();
	
	private ClientComms comms;
	private Timer timer;
	
	/* (non-Javadoc)
	 * @see org.eclipse.paho.client.mqttv3.MqttPingSender#init(org.eclipse.paho.client.mqttv3.internal.ClientComms)
	 */
	@Override
	public void init(ClientComms comms) {
	    if (comms == null) {
	        throw new IllegalArgumentException("ClientComms cannot be null.");	
	    }
		
		this.comms = comms;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.paho.client.mqttv3.MqttPingSender#start()
	 */
	@Override
	public void start() {
		// Requires init first, since comms supplies the delay; each start replaces the timer.
		timer = new Timer();
		timer.schedule(new PingTask(), comms.getKeepAlive());
	}

    @Override
    public void schedule(long delayInMillis) {
        // Needs a timer from start, and a timer cancelled by stop rejects new tasks with
        // IllegalStateException.
        timer.schedule(new PingTask(), delayInMillis);
    }

    /* (non-Javadoc)
	 * @see org.eclipse.paho.client.mqttv3.MqttPingSender#stop()
	 */
	@Override
	public void stop() {
		if (timer != null) {
			timer.cancel();
		}
	}

    public abstract void onPingStart();
    public abstract void onPingSuccess();
    public abstract void onPingFailure(Throwable throwable);

    
    public class PingTask extends TimerTask {
        private PingTask() {
            super();
        }

        @Override
        public void run() {
        	PahoMqttPingSender.this.onPingStart();
            // The listener reports the result asynchronously, after run has returned.
            comms.checkForActivity(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                	PahoMqttPingSender.this.onPingSuccess();
                }
                
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                	PahoMqttPingSender.this.onPingFailure(exception);
                }
            });
        }
    }
}
