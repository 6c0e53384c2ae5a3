package com.rennelio.duolabaoagent.event;

/**
 * Posted by the polling service on each alarm, to query the card payment again.
 */
public class PollingEvent {
}
