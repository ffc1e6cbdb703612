package net.caltano.conf.alert;

import android.support.annotation.Keep;
import android.widget.Toast;

import net.caltano.json.JsonProperty;

/**
 * Toast settings from JSON. duration holds a Toast length constant, not milliseconds.
 */
public class ToastInfo {
    private int duration = Toast.LENGTH_SHORT;
    private String message;
    private String background;

    @Keep
    public ToastInfo() {

    }

    public int getDuration() {
        return duration;
    }

    public String getMessage() {
        return message;
    }

    public String getBackground() {
        return background;
    }

    @JsonProperty("bg")
    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * The JSON value is a boolean, where true means LENGTH_LONG and false means LENGTH_SHORT.
     * Without the key it stays LENGTH_SHORT.
     */
    @JsonProperty("duration")
    public void setDuration(boolean duration) {
        this.duration = duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    @JsonProperty("msg")
    public void setMessage(String message) {
        this.message = message;
    }
}
