package com.rennelio.duolabaoagent.event;

/**
 * Posted when the upgrade check finds no newer version.
 */
public class VersionLatestEvent {
}
