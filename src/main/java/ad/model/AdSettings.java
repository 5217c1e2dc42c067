/*
 * Bundles display settings for an ad screen: text labels, an on/off flag and a duration in
 * seconds. The flag lives in the boolean field duration, which isEnabled reads and which
 * setEnabled or the one-argument constructor writes. The seconds value lives in durationSecs,
 * behind getDuration and setDuration.
 */
package ad.model;

import com.alliance.ssp.ad.compat.SDKKeepAll;

@SDKKeepAll
public class AdSettings {
    
    /**
     * Holds the enabled flag, not a time; it is false after the no-argument constructor.
     */
    public boolean duration;
    
    public String title;

    public String desc;

    public String buttonText;

    public String hint;

    public String closeText;

    public String skipText;

    public int durationSecs;

    /**
     * Returns durationSecs, which is independent of the flag; for example, 5 after setDuration(5).
     */
    public int getDuration(){
        return durationSecs;
    }

    public String getSkipText(){
        return skipText;
    }

    public String getCloseText(){
        return closeText;
    }

    public String getHint() {
        return hint;
    }

    public String getButtonText(){
        return buttonText;
    }

    public String getDesc(){
        return desc;
    }

    public String getTitle(){
        return title;
    }
    public boolean isEnabled(){
        return duration;
    }

    public void setDuration(int durationSecs){
        this.durationSecs=durationSecs;
    }
    public void setSkipText(String skipText){
        this.skipText=skipText;
    }

    public void setCloseText(String closeText){
        this.closeText=closeText;
    }

    public void setHint(String hint){
        this.hint=hint;
    }
    public void setButtonText(String buttonText){
        this.buttonText=buttonText;
    }
    public void setDesc(String desc){
        this.desc=desc;
    }
    public void setTitle(String title){
        this.title=title;
    }

    public void setEnabled(boolean enabled){
        duration=enabled;
    }

    public AdSettings(boolean enabled){
        duration=enabled;
    }

    /**
     * Leaves the flag false, durationSecs 0 and every text null.
     */
    public AdSettings() {

    }
}
