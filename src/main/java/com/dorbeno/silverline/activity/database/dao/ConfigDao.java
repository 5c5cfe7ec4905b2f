/*
 * Declares how a ConfigModel is stored, cleared, and read back as one object.
 */
package com.dorbeno.silverline.activity.database.dao;

import com.dorbeno.silverline.activity.database.model.ConfigModel;

public
interface ConfigDao {

    void insertConfigData(ConfigModel configModel);

    void deleteConfigModel();


    ConfigModel getConfigs();
}
