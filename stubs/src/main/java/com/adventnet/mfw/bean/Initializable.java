/* Stand-in for the outside bean framework (not served by any registry): init hook of a bean; written from its callers. */
package com.adventnet.mfw.bean;

import com.adventnet.persistence.DataObject;

public interface Initializable {

    void initialize(DataObject dataObject) throws Exception;
}
