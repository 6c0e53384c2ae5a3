package com.rennelio.duolabaoagent.activity.view;

/**
 * The picture to upload: its local path, image type and customer number, and the number of the
 * stored image it replaces.
 */
public interface StringFieldView extends BaseView {

    String getImagePath();

    String getImageType();

    String getCustomerNum();

    void clearInput();

    String getImageNum();
}
