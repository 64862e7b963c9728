/*
 * Keeps one process-wide, lock-guarded map of the meeting's users keyed by id, plus a reference to
 * the local user's entry. Join, leave and update calls change the map under the write lock. Each
 * releases the lock before notifying the one registered listener, so the callback can read lists
 * without deadlocking. Readers copy the values into a fresh list under the read lock. The UserInfo
 * objects themselves stay shared with the map. The local user is known only after userJoin is
 * given a matching localUserId; until then the role queries return false or an empty name.
 */
package com.gensee.playerdemo;

import com.gensee.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 类的作用描述:处理所有和用户相关的内容
 */
public class UserManager {

    /**
     * volatile is needed for the double-checked locking in getIns, so no thread sees a reference
     * to a partly constructed instance.
     */
    private static volatile UserManager ins = null;


    /**
     * HashMap is not thread-safe, so every read goes through the read lock, which lets reads run
     * together, and every change through the exclusive write lock.
     */
    private ReentrantReadWriteLock userLock;//该锁用来处理用户列表

    private HashMap<Long, UserInfo> userMap;//存储用户列表

    /**
     * Holds only one listener: setting a new one replaces the old one, and null turns
     * notifications off. This field is not guarded by userLock.
     */
    private UpdateUserInterface updateUserInterface;

    /**
     * Set only in userJoin. userLeave and clear leave it in place, so getMyUserInfo and the role
     * queries keep answering from it after those calls.
     */
    private UserInfo localInfo;

    private UserManager() {
        userLock = new ReentrantReadWriteLock();
        userMap = new HashMap<Long, UserInfo>(8);
    }

    public interface UpdateUserInterface {
        void updateUserView();
    }

    public void seUpdateUserInterface(UpdateUserInterface updateUserInterface) {
        this.updateUserInterface = updateUserInterface;
    }

    /**
     * Runs the callback on the calling thread, after the caller has released the lock.
     */
    private void updateUserView() {
        if (updateUserInterface != null) {
            updateUserInterface.updateUserView();
        }
    }

    public static UserManager getIns() {
        if (ins == null) {
            synchronized (UserManager.class) {
                if (ins == null) {
                    ins = new UserManager();
                }
            }
        }
        return ins;
    }

    /**
     * 用户加入
     *
     * @param user
     */
    public void userJoin(UserInfo user, long localUserId) {
        // A null user is ignored completely and no notification is sent.
        if (null != user) {
            userLock.writeLock().lock();
            try {
                long userId = user.getId();
                if (localUserId == userId) {
                    localInfo = user;
                }

                // For a known id the data is copied into the existing object, so anyone holding
                // that object sees the new values. An unknown id is inserted.
                UserInfo oldUser = userMap.get(userId);
                if (oldUser == null) {
                    userMap.put(userId, user);
                } else {
                    oldUser.copyUser(user);
                }

            } finally {
                userLock.writeLock().unlock();
            }
            // Notifies outside the try block, once the write lock is free.
            updateUserView();
        }
    }


    /**
     * 用户离开
     *
     * @param userId
     */
    public void userLeave(long userId) {
        // Removing an id that is not present changes nothing but still notifies the listener.
        userLock.writeLock().lock();
        try {
            userMap.remove(userId);
        } finally {
            userLock.writeLock().unlock();
        }

        updateUserView();
    }

    /**
     * 用户更新
     *
     * @param user
     */
    public void userUpdate(UserInfo user, int updateFlag) {
        // A null user throws NullPointerException inside the try block. The finally still unlocks,
        // and no notification is sent. An unknown id is ignored but still notifies.
        userLock.writeLock().lock();
        try {
            long userId = user.getId();
            UserInfo oldUser = userMap.get(userId);
            if (oldUser != null) {
                oldUser.copyUser(user);
            }
        } finally {
            userLock.writeLock().unlock();
        }
        updateUserView();
    }

    /**
     * 获取学生列表
     *
     * @return
     */
    public List<UserInfo> getStudentUserList() {
        // Users whose host or panelist flag is set are left out. The result is a snapshot of the
        // map at the time of the call.
        ArrayList<UserInfo> returnList = new ArrayList<UserInfo>();
        userLock.readLock().lock();
        try {
            Set<Map.Entry<Long, UserInfo>> sets = userMap.entrySet();
            Iterator<Map.Entry<Long, UserInfo>> iterator = sets.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, UserInfo> entry = iterator.next();
                UserInfo user = entry.getValue();
                if (!user.IsHost() && !user.IsPanelist()) {
                    returnList.add(user);
                }
            }
        } finally {
            userLock.readLock().unlock();
        }
        return returnList;
    }

    /**
     * 获取无序的用户列表
     *
     * @return
     */
    public List<UserInfo> getUserList() {
        // Order follows HashMap iteration order, which has no relation to join order.
        ArrayList<UserInfo> returnList = new ArrayList<UserInfo>();
        userLock.readLock().lock();
        try {
            Set<Map.Entry<Long, UserInfo>> sets = userMap.entrySet();
            Iterator<Map.Entry<Long, UserInfo>> iterator = sets.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, UserInfo> entry = iterator.next();
                returnList.add(entry.getValue());
            }
        } finally {
            userLock.readLock().unlock();
        }
        return returnList;
    }

    /**
     * 获取排序后的用户列表
     *
     * @return
     */
    public List<UserInfo> getSortUserList() {
        // Sorts the new copy, so no lock is held during the sort and the map is not affected.
        List<UserInfo> userList = getUserList();
        Collections.sort(userList, new ComparatorSortUtil());
        return userList;
    }

    /**
     * 根据用户ID获取对应的用户信息
     *
     * @param userId
     * @return
     */
    public UserInfo getUserByUserId(long userId) {
        userLock.readLock().lock();
        try {
            // Returns null when the id is not present.
            return userMap.get(userId);
        } finally {
            userLock.readLock().unlock();
        }
    }


    public String getUserNameByUserId(long userId) {
        UserInfo info = getUserByUserId(userId);
        // An unknown id gives an empty string, not null.
        return info != null ? info.getName() : "";
    }

    /**
     * Unlike the other mutators, clear does not notify the listener.
     */
    public void clear() {
        userLock.writeLock().lock();
        try {
            userMap.clear();
        } finally {
            userLock.writeLock().unlock();
        }

    }

    public UserInfo getMyUserInfo() {
        return localInfo;
    }

    public boolean isHost() {
        return localInfo == null ? false : localInfo.IsHost();
    }

    public boolean isPanlist() {
        return localInfo == null ? false : localInfo.IsPanelist();
    }

    public boolean isHandUp() {
        return localInfo == null ? false : localInfo.IsHandup();
    }

    public String getLocalName() {
        return localInfo == null ? "" : localInfo.getName();
    }

    /**
     * 用户排序工具<br>
     * 主持人排在最前面。<br>
     * 讲师排在主持人后面，嘉宾排在讲师后面。<br>
     * 本地用户排在嘉宾后面，举手的用户排在其后。<br>
     * 之后按用户类型排序，最后按名称排序<br>
     */
    private class ComparatorSortUtil implements Comparator<UserInfo> {

        /**
         * Tiers are checked in a fixed order: host, presenter, panelist, local user, raised hand,
         * attendee, web attendee, lod user, then name. Each flag tier returns as soon as exactly
         * one side has the flag and falls through when both sides agree. Example: host against
         * presenter gives -1 at the first tier, so the host sorts first.
         */
        @Override
        public int compare(UserInfo lhs, UserInfo rhs) {
            if (!lhs.IsHost()) {
                if (rhs.IsHost()) {
                    return 1;
                }
            } else if (!rhs.IsHost()) {
                return -1;
            }

            if (!lhs.IsPresentor()) {
                if (rhs.IsPresentor()) {
                    return 1;
                }
            } else if (!rhs.IsPresentor()) {
                return -1;
            }

            if (!lhs.IsPanelist()) {
                if (rhs.IsPanelist()) {
                    return 1;
                }
            } else if (!rhs.IsPanelist()) {
                return -1;
            }

            // Without a local user this tier is skipped. A local user sorts ahead of anyone who
            // matched it on all three role tiers above.
            if (null != localInfo) {
                if (lhs.getId() == localInfo.getId()) {
                    return -1;
                } else if (rhs.getId() == localInfo.getId()) {
                    return 1;
                }
            }

            boolean lIsHandUp = lhs.IsHandup();
            boolean rIsHandUp = rhs.IsHandup();
            if (lIsHandUp != rIsHandUp) {
                if (lIsHandUp) {
                    return -1;
                } else if (rIsHandUp) {
                    return 1;
                }
            }

            if (!lhs.IsAttendee()) {
                if (rhs.IsAttendee()) {
                    return 1;
                }
            } else if (!rhs.IsAttendee()) {
                return -1;
            }

            if (!lhs.IsAttendeeWeb()) {
                if (rhs.IsAttendeeWeb()) {
                    return 1;
                }
            } else if (!rhs.IsAttendeeWeb()) {
                return -1;
            }

            if (!lhs.IsLodUser()) {
                if (rhs.IsLodUser()) {
                    return 1;
                }
            } else if (!rhs.IsLodUser()) {
                return -1;
            }

            // String.compareTo is case-sensitive, so "Zed" sorts before "al". A null name on the
            // left side throws NullPointerException.
            return lhs.getName().compareTo(rhs.getName());
        }

    }

}
