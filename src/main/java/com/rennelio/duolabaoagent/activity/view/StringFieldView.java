package com.rennelio.duolabaoagent.activity.view;

/**
 * Reads a single text field along with its code, name and description.
 */
public interface StringFieldView extends BaseView {

    String getCode();

    String getName();

    String getValue();

    void clearInput();

    String getDescription();
}
