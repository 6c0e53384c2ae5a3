/*
 * Adds no members, so implementing it means implementing only BaseView.
 */
package com.rennelio.duolabaoagent.activity.view;

public interface SimpleView extends BaseView {

}
