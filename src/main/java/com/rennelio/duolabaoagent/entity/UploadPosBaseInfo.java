package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of saving the POS base info: the merchant and its qualification images so far.
 */
public class UploadPosBaseInfo implements Serializable {
    public String customerNum;
    public List<CustomerAttach> customerAttach;

    public static class CustomerAttach implements Serializable {
        public String fileName;
        public String num;
        public String ownerNum;
        public String remoteUrl;
        public String type;
    }
}
