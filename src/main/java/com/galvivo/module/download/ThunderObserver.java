package com.galvivo.module.download;

import android.os.Handler;
import android.os.Message;

import com.galvivo.base.BaseListHelper;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.OnThunderListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThunderObserver implements OnThunderListener {

    private final             IThunderProvider  provider;
    private static            ThunderObserver   instance;
    private static            Map<String,Integer> taskCodes = new HashMap<>();
    private static volatile   Map<String,RetryMark> retryMarks = new HashMap<>();

    private List<IDownloadInterface> downloadViews = new ArrayList<>();
    private List<BaseListHelper> listHelpers=new ArrayList<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                provider.processTask((String) msg.obj);
            }
        }
    };

    public static ThunderObserver getInstance() {
        if (instance == null) {
            synchronized (ThunderObserver.class) {
                if (instance == null) {
                    instance = new ThunderObserver();
                }
            }
        }
        return instance;
    }

    public void register(IDownloadInterface downloadView,BaseListHelper listHelper) {
        listHelpers.add(listHelper);
        downloadViews.add(downloadView);
    }

    public void unregister(IDownloadInterface downloadView,BaseListHelper listHelper) {
        listHelpers.remove(listHelper);
        downloadViews.remove(downloadView);
    }

    public ThunderObserver() {
        provider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        provider.addListener(this);
    }

    public class RetryMark {

    }
}
