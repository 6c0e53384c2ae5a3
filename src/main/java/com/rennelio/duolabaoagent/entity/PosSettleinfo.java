package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the POS trade fee upload: the merchant and the POS terminals bound to it.
 */
public class PosSettleinfo implements Serializable {
    public String customerNum;
    public List<CustomerPosBindVO> customerPosBindVO;

    public class CustomerPosBindVO implements Serializable {
        public String customerNum;
        public String posSn;
    }
}
