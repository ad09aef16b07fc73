/*
 * Lines up a newly added danmu item against the other items moving at the same speed.
 * adjustOverlap buckets every item's model by its speed cast to int, finds the bucket whose key
 * equals the new item's speed, and calls adjustPosition on the new model once for each other model
 * in that bucket, passing the frame width.
 */
package com.galvivo.danmu.utils;

import android.util.SparseArray;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.views.DanmuItemView;

import java.util.ArrayList;
import java.util.List;

public class DanmuUtils {

    public static void adjustOverlap(List<IDanmuItemView> items, DanmuItemView item, int frameWidth) {
        if (items == null || items.size() == 0) {
            return;
        }
        SparseArray<List<DanmuItemModel>> sparseArray = new SparseArray<>();
        for (int i = 0; i < items.size(); i++) {
            // The cast drops any fractional part of speed, so the bucket key is the whole-number
            // part.
            int key = (int)items.get(i).getModel().speed;
            if (sparseArray.get(key) != null) {
                sparseArray.get(key).add(items.get(i).getModel());
            }else {
                List<DanmuItemModel> models = new ArrayList<>();
                models.add(items.get(i).getModel());
                sparseArray.put(key, models);
            }
        }
        for (int i = 0; i < sparseArray.size(); i++) {
            if (item.getModel().speed == sparseArray.keyAt(i)) {
                if (items.size() == 0) {
                    return;
                }

                List<DanmuItemModel> models = sparseArray.valueAt(i);
                for (int j = 0; j < models.size(); j++) {
                    // Skipping by id leaves out the new item itself, which addItem appends to the
                    // list before calling this.
                    if (models.get(j).getId() != item.getModel().getId())
                    item.getModel().adjustPosition(models.get(j), frameWidth);
                }

                break;
            }
        }
    }
}
