/*
 * Declares the privilege panel's view and presenter: the presenter loads privileges, processes ids
 * against data, exposes owned states and lists, and reports success or a message.
 */
package chat.meme.inke.nobility.privilege;

import android.util.SparseBooleanArray;

import java.util.ArrayList;

/**
 * 贵族特权面板 MVP 约定
 */
public interface PrivilegeContract {

    interface IView {

        boolean isIntroMode();

        void onSuccess();

        void onFailed(String message);
    }

    interface IPresenter<T> {

        void getAllPrivilege();

        void processData(int[] privilegeIds, ArrayList<T> data);

        ArrayList<T> getBaseData();

        SparseBooleanArray getOwnedStates();

        ArrayList<T> getOwnedPrivileges();
    }
}
