/*
 * A TextView that animates a voice-message bubble in one of two modes chosen by voiceType: 0 shows
 * a downloading background under an alpha animation, and 1 shows a looping three-frame icon. Each
 * constructor calls setupAnimations, which builds the animation objects once for the view.
 * setVoiceFrom and setVoiceType must be called before startVoiceAnimation, because it reads both
 * to pick the drawables and the side. The playing flag stops repeated start calls in mode 1 from
 * restarting the icon, and stopVoiceAnimation clears it so that the next start works again.
 */
package com.rennelio.duolabaoagent.imkfsdk.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;

public class VoiceAnimImageView extends TextView {

    /**
     * Used in mode 0; fromAlpha and toAlpha are both 0.1, so the view stays at one-tenth opacity
     * for as long as the animation is attached, repeating without end.
     */
    private AlphaAnimation alphaAnimation;
    private AnimationDrawable fromAnimation;
    private AnimationDrawable toAnimation;
    /**
     * Milliseconds each icon frame is shown, so one loop of three frames takes 900 ms; it is read
     * only in setupAnimations, so a change affects only drawables built afterwards.
     */
    private int frameDuration = 300;
    /**
     * 0 means downloading and 1 means playing; any other value makes startVoiceAnimation do
     * nothing. The default is playing.
     */
    private int voiceType = 1;
    /**
     * True picks the kf_chatfrom drawables and the left side, false the kf_chatto drawables and
     * the right side.
     */
    private boolean voiceFrom = false;
    private boolean playing = false;
    private Context context;

    public VoiceAnimImageView(Context context) {
        super(context);
        this.context = context;
        setupAnimations();
    }

    public VoiceAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupAnimations();
    }

    public VoiceAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupAnimations();
    }

    public void setupAnimations() {
        alphaAnimation = new AlphaAnimation(0.1F, 0.1F);
        alphaAnimation.setDuration(1000L);
        alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);

        // Each frame's bounds are set to its intrinsic size, and setOneShot(false) makes f1, f2,
        // f3 repeat until stop is called.
        fromAnimation = new AnimationDrawable();

        final Drawable f1 = getResources().getDrawable(R.drawable.kf_chatfrom_voice_playing_f1);
        f1.setBounds(0, 0, f1.getIntrinsicWidth(),f1.getIntrinsicHeight());
        fromAnimation.addFrame(f1, frameDuration);
        final Drawable f2 = getResources().getDrawable(R.drawable.kf_chatfrom_voice_playing_f2);
        f2.setBounds(0, 0, f2.getIntrinsicWidth(),f2.getIntrinsicHeight());
        fromAnimation.addFrame(f2, frameDuration);
        final Drawable f3 = getResources().getDrawable(R.drawable.kf_chatfrom_voice_playing_f3);
        f3.setBounds(0, 0, f3.getIntrinsicWidth(),f3.getIntrinsicHeight());
        fromAnimation.addFrame(f3, frameDuration);
        fromAnimation.setOneShot(false);
        fromAnimation.setVisible(true, true);

        toAnimation = new AnimationDrawable();
        final Drawable t1 = getResources().getDrawable(R.drawable.kf_chatto_voice_playing_f1);
        t1.setBounds(0, 0, t1.getIntrinsicWidth(),t1.getIntrinsicHeight());
        toAnimation.addFrame(t1, frameDuration);
        final Drawable t2 = getResources().getDrawable(R.drawable.kf_chatto_voice_playing_f2);
        t2.setBounds(0, 0, t2.getIntrinsicWidth(),t2.getIntrinsicHeight());
        toAnimation.addFrame(t2, frameDuration);
        final Drawable t3 = getResources().getDrawable(R.drawable.kf_chatto_voice_playing_f3);
        t3.setBounds(0, 0, t3.getIntrinsicWidth(),t3.getIntrinsicHeight());
        toAnimation.addFrame(t3, frameDuration);
        toAnimation.setOneShot(false);
        toAnimation.setVisible(true, true);
    }

    public final void setVoiceFrom(boolean from) {
        this.voiceFrom = from;
    }

    public final void setVoiceType(int type) {
        this.voiceType = type;
    }

    public final void startVoiceAnimation() {
        switch (voiceType){
            // 语音下载中
            case 0:
                if(voiceFrom){
                    this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kf_chatfrom_bg_voice_downloading));
                }else{
                    this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kf_chatto_bg_voice_downloading));
                }
                // setAnimation only attaches the animation; startNow sets its start time to now so
                // it begins on the next draw.
                this.setAnimation(alphaAnimation);
                alphaAnimation.startNow();
                break;
            // 语音播放中
            case 1:
                // While already playing the setup is skipped, so calling start again for the same
                // message does not reset the icon.
                if (!playing) {
                    playing = true;
                    if (this.voiceFrom) {
                        this.setCompoundDrawablesWithIntrinsicBounds(fromAnimation, null, null, null);
                        // Stopping first makes a drawable still running from an earlier message
                        // start over from its first frame.
                        fromAnimation.stop();
                        fromAnimation.start();
                    } else {
                        this.setCompoundDrawablesWithIntrinsicBounds(null, null, toAnimation, null);
                        toAnimation.stop();
                        toAnimation.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void resetBackground(){
        if(voiceFrom){
            this.setBackgroundDrawable(getResources().getDrawable(R.drawable.kf_chatfrom_bg_normal));
        }else{
            this.setBackgroundDrawable(getResources().getDrawable(R.drawable.kf_chatto_bg_normal));
        }
    }

    public final void stopVoiceAnimation() {
        // The alpha animation counts as initialized only after the view has run it, that is, after
        // mode 0 has been drawn; only then is it detached.
        if (alphaAnimation != null && alphaAnimation.isInitialized()) this.setAnimation(null);
        // In mode 0 the downloading background stays; resetBackground is the call that replaces it
        // with the normal bubble.
        if (voiceType == 1) {
            playing = false;
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.setBackgroundDrawable(null);
            fromAnimation.stop();
            toAnimation.stop();
        }
    }
}
