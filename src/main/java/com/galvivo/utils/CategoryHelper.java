/*
 * Keeps the category list cached as JSON in shared preferences. refreshCategories fetches the list
 * from the API, removes entries whose typeMid equals 2, stores the rest and posts a TabEvent(1)
 * when the fetched list differs from the stored JSON. Every read method parses that stored JSON
 * again through getSavedCategories on each call. getCategoriesByType starts a refresh when nothing
 * is cached yet and returns an empty list, so callers only see data on a later call.
 */
package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.event.TabEvent;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CategoryHelper {

    /**
     * Created lazily in getInstance with no synchronization.
     */
    private static CategoryHelper instance;

    public static CategoryHelper getInstance() {
        if(instance == null) {
            instance = new CategoryHelper();
        }
        return instance;
    }

    public void refreshCategories() {
        BirdApiService.getApi()
                .getCategoryList(BirdFormatUtils.cacheControlHeaders())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<List<RespCategory>>(){
                    @Override
                    public void onSuccess(List<RespCategory> categories) throws Throwable{
                        if(categories != null) {
                            // The change check runs before the removal loop below, so the
                            // unfiltered server list is compared with the stored JSON.
                            boolean result = isCategoriesChanged(categories);
                            Iterator<RespCategory> iterator = categories.iterator();
                            while(iterator.hasNext()) {
                                // The literal is boxed to a Short, so an entry matches only when
                                // equals finds that the returned typeMid object and a Short of 2
                                // are equal.
                                if(iterator.next().getTypeMid().equals((short)2)) {
                                    iterator.remove();
                                }
                            }
                            String catStr = GsonHelper.getInstance().toJson(categories);
                            SPTools.getEditor().putString(SPConst.categoryCacheKey, catStr);
                            // The cache is written on every successful fetch, but TabEvent(1) is
                            // posted only when the comparison above found a difference.
                            if(result) {
                                EventBus.getDefault().post(new TabEvent(1));
                            }
                        }
                    }
                });
    }


    /**
     * 判断分类数据是否发生变化
     * @return
     */
    private boolean isCategoriesChanged(List<RespCategory> categories) {
        String newCategories = GsonHelper.getInstance().toJson(categories);
        // On the very first fetch nothing is stored yet, so the stored value is null and the
        // comparison always counts as a change.
        String cacheStr = SPTools.getEditor().getString(SPConst.categoryCacheKey, null);
        return !newCategories.equals(cacheStr);
    }

    /**
     * 获取缓存的分类数据
     * @return list
     */
    public List<RespCategory> getSavedCategories() {
        String json = null;
        // A missing or empty cache yields null rather than an empty list, and the callers below
        // test for that null.
        if(TextUtils.isEmpty(json = SPTools.getEditor().getString(SPConst.categoryCacheKey, null))) {
            return null;
        }
        return GsonHelper.getInstance().fromJsonArray(json, RespCategory.class);
    }

    /**
     * 根据type获取分类列表
     * @param type
     * @return
     */
    public List<RespCategory> getCategoriesByType(int type, boolean others) {
        List<RespCategory> categories = getSavedCategories(), items = null;
        if(categories == null) {
            refreshCategories();
            return new ArrayList<>();
        }
        items = new ArrayList<>();
        for(int i = 0;i < categories.size();i++) {
            // Example: type 0 with others true keeps every category whose typePid is non-zero. In
            // every other case only exact typePid matches are kept, so type 3 keeps typePid 3 and
            // type 0 without others keeps the typePid 0 entries.
            if(type == 0 && others) {
                if(categories.get(i).getTypePid() != 0) {
                    items.add(categories.get(i));
                }
            }else {
                if(categories.get(i).getTypePid() == type) {
                    items.add(categories.get(i));
                }
            }
        }
        return items;
    }

    /**
     * 根据名称查找分类
     * @param name
     * @return
     */
    public RespCategory findByName(String name) {
        List<RespCategory> categories = getSavedCategories();
        if(categories == null) {
            return null;
        }
        for(int i = 0;i < categories.size();i++) {
            // This is a substring match, and the first category in stored order whose name
            // contains the given text wins.
            if(categories.get(i).getName().contains(name)) {
                return categories.get(i);
            }
        }
        return null;
    }

    /**
     * Matches on getId, not typePid. It returns null when nothing is cached and an empty string
     * when no id matches.
     */
    public String getNameByType(int type) {
        List<RespCategory> categories = getSavedCategories();
        if(categories == null) {
            return null;
        }
        for(int i = 0;i < categories.size();i++) {
            if(categories.get(i).getId() == type) {
                return categories.get(i).getName();
            }
        }
        return "";
    }
}
