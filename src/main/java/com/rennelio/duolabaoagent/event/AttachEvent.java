package com.rennelio.duolabaoagent.event;

import com.rennelio.duolabaoagent.entity.AttachVO;

/**
 * Carries the attachment lists loaded for a merchant.
 */
public class AttachEvent {
    public AttachVO attachVo;

    public AttachEvent(AttachVO attachVo) {
        this.attachVo = attachVo;
    }
}
