/*
 * Routes chat events to observers registered per room id. Observers sit in one shared list as weak
 * references, each paired with its room id and the hash code taken at registration. Each dispatch
 * method wraps one observer callback in an OnFindListener, and notifyObservers applies it to every
 * live observer of the given room. Entries whose observer has been collected are pruned on add and
 * remove. A lookup copies the matching observers while holding the list lock and calls them after
 * releasing it, so a callback may itself add or remove observers.
 */
package com.galvivo.chat.core;

import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 消息分发（使用观察者模式）<br>
 */
public class MessageDispatcher {

    /**
     * Created lazily on the first getInstance call; the inner check stops two threads that both
     * passed the outer check from creating two instances.
     */
    private static MessageDispatcher instance;
    /**
     * Guarded by its own monitor in add, remove and lookup; it holds one entry per registered
     * observer, possibly several per room.
     */
    private List<MessageObserverMap> observers = new ArrayList<>();


    public static MessageDispatcher getInstance() {

        if(instance == null){
            synchronized (MessageDispatcher.class){
                if(instance == null){
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;

    }



    /**
     * An observer already present, matched by hash code, is not added again even for another room
     * id. For example, registering observer A for room 5 and then for room 7 leaves A receiving
     * only room 5 events.
     */
    public synchronized void addObserver(int roomId, IMessageObserver observer) {
        synchronized (observers) {
            // Pruning first drops entries whose observers were collected, so dead references do
            // not pile up in the list.
            pruneObservers();
            IMessageObserver m = findObserverMap(observer);
            if (m == null) {
                observers.add(createObserverMap(roomId, observer));
            }
        }
    }



    /**
     * Removes every entry for the room, whichever observer it holds; exitRoom calls this after
     * dropping the room's socket.
     */
    public synchronized void removeObservers(int roomId) {
        synchronized (observers) {
            pruneObservers();

            // Iterator.remove lets entries be dropped while walking the list without a
            // ConcurrentModificationException.
            for (Iterator<MessageObserverMap> it = observers.iterator(); it.hasNext();) {
                MessageObserverMap compositeObserver = it.next();
                if (compositeObserver.id == roomId){
                    it.remove();
                }
            }
        }
    }
    /**
     * 异常
     *
     * @param id
     * @param e
     */
    public void dispatchError(int id, final MessageException e) {
        // Every dispatch method below follows this pattern: the anonymous listener captures the
        // final arguments and calls one observer method, and a room with no live observers gets
        // nothing.
        notifyObservers(id, new OnFindListener() {
            @Override
            public void visit(IMessageObserver observer) {
                observer.onConnectionFailed(e);
            }
        });
    }

    /**
     * 聊天室就绪
     *
     * @param id
     */
    public void dispatchDone(int id) {
        notifyObservers(id, new OnFindListener() {
            @Override
            public void visit(IMessageObserver observer) {
                observer.onConnectionSuccess();
            }
        });
    }
    /**
     * 失败
     *
     * @param id
     * @param message
     * @param e
     */
    public void dispatchFailure(int id, final MessageData message, final MessageException e) {
        notifyObservers(id, new OnFindListener() {
            @Override
            public void visit(IMessageObserver observer) {
                observer.onJoinFailed(message, e);
            }
        });
    }
    /**
     * 分发数据
     *
     * @param id
     * @param message
     */
    public void dispatchData(int id, final MessageData message) {

        // MessageHandler calls this when a join reply carries code 200.
        notifyObservers(id, new OnFindListener() {
            @Override
            public void visit(IMessageObserver observer) {
                observer.onJoinSuccess(message);
            }
        });
    }

    /**
     * 成功接收
     *
     * @param message
     */
    public void dispatchSuccess(int id, final MessageData message) {
        notifyObservers(id, new OnFindListener() {
            @Override
            public void visit(IMessageObserver observer) {
                observer.onMessageReceived(message);
            }
        });
    }

    /**
     * 消息状态更新
     *
     * @param message
     */
    public void dispatchUpdate(int id, final MessageData message) {
        notifyObservers(id, new OnFindListener() {
            @Override
            public void visit(IMessageObserver observer) {
                observer.onMessageSent(message);
            }
        });
    }

    /**
     * 移除消息
     *
     * @param message
     */
    public void dispatchRemove(int id, final MessageData message) {
        // MessageHandler routes messages of result type 0 here.
        notifyObservers(id, new OnFindListener() {
            @Override
            public void visit(IMessageObserver observer) {
                    observer.onMessageEvent(message);
            }
        });
    }



    /**
     * Returns the copied list it visited; no dispatch method uses the return value.
     */
    private List<IMessageObserver> notifyObservers(int id, OnFindListener listener) {
        List<IMessageObserver> observers = findObservers(id);
        for (int i = 0 ; i< observers.size(); i++){
            listener.visit(observers.get(i));
        }
        return  observers;
    }



    public interface OnFindListener {
        void visit(IMessageObserver observer);
    }

    /**
     * Entries whose referent is gone are skipped here but stay in the list until the next prune.
     */
    private List<IMessageObserver> findObservers(int id) {
        List<IMessageObserver> list = new ArrayList<>();
        synchronized (observers) {
            for (MessageObserverMap map : observers) {
                if (map.id == id) {
                    if (map.observerRef != null && map.observerRef.get() != null) {
                        list.add(map.observerRef.get());
                    }
                }
            }
        }
        return list;
    }


    private MessageObserverMap createObserverMap(int id, IMessageObserver observer) {

        return new MessageObserverMap(id, new WeakReference<IMessageObserver>(observer));

    }

    /**
     * Matches by the hash code stored at registration, not by identity or equals. It returns the
     * live observer, or null when the entry's referent is gone; callers hold the observers lock.
     */
    private IMessageObserver findObserverMap(IMessageObserver observer) {
        for (int i = 0; i < observers.size(); i++) {
            MessageObserverMap map = observers.get(i);
            if (map.observerRef != null && map.observerHash == observer.hashCode()) {
                return map.observerRef.get();
            }
        }
        return null;
    }

    /**
     * Takes no lock itself; add and remove call it while holding the observers lock.
     */
    public void pruneObservers() {
        for (Iterator<MessageObserverMap> it = observers.iterator(); it.hasNext();) {
            MessageObserverMap map = it.next();
            if (map.observerRef == null || map.observerRef.get() == null){
                it.remove();
            }
        }
    }

    public class MessageObserverMap {
        public int id = -1;
        public WeakReference<IMessageObserver> observerRef;
        public int observerHash;


        public MessageObserverMap(int id, WeakReference<IMessageObserver> observerRef) {
            this.id = id;
            this.observerRef = observerRef;
            // The hash is read once from the referent, so the observer must still be reachable
            // when the entry is built; createObserverMap passes a fresh reference to a live
            // observer.
            this.observerHash = observerRef.get().hashCode();
        }
    }
}
