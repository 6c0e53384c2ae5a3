package com.rennelio.duolabaoagent.event;

import com.rennelio.duolabaoagent.entity.AddressVO;

/**
 * The address picked on the map.
 */
public class AddressSelectEvent {
    public AddressVO address;

    public AddressSelectEvent(AddressVO address) {
        this.address = address;
    }
}
