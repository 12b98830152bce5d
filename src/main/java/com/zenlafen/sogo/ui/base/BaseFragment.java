/*
 * Logs each fragment lifecycle callback it overrides, and onActivityResult, at verbose level
 * through Timber, tagged with the runtime subclass name. It also forwards loading, error,
 * null-response and logout handling to the host activity. Most overrides call the framework
 * implementation first and then log; onCreateView and onSaveInstanceState log before delegating.
 * The forwarding helpers cast requireActivity() to BaseActivity, so a subclass may use them only
 * while attached to an activity of that type.
 */
package com.zenlafen.sogo.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlafen.sogo.model.api.ErrorResponse;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment {

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // getClass() resolves to the concrete subclass, so each log line names the actual screen
        // rather than BaseFragment.
        Timber.v("%s#onAttach", getClass().getName());
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a first creation and non-null when state is being restored, so the
        // logged value shows which case occurred.
        Timber.v("%s#onCreate\nsavedInstanceState: %s", getClass().getName(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.v("%s#onCreateView\nsavedInstanceState: %s", getClass().getName(), savedInstanceState);
        // The framework default inflates nothing unless a layout id was given to the Fragment
        // constructor, so subclasses with a layout normally override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.v("%s#onViewCreated\nsavedInstanceState: %s", getClass().getName(), savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.v("%s#onActivityCreated\nsavedInstanceState: %s", getClass().getName(), savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Timber.v("%s#onViewStateRestored\nsavedInstanceState: %s", getClass().getName(), savedInstanceState);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        Timber.v("%s#onStart", getClass().getName());
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        Timber.v("%s#onResume", getClass().getName());
    }

    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the callback name is logged; the hidden flag itself is not included in the message.
        Timber.v("%s#onHiddenChanged", getClass().getName());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Timber.v("%s#onSaveInstanceState\noutState: %s", getClass().getName(), outState);
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        Timber.v("%s#onPause", getClass().getName());
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        Timber.v("%s#onStop", getClass().getName());
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.v("%s#onDestroyView", getClass().getName());
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.v("%s#onDestroy", getClass().getName());
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        Timber.v("%s#onDetach", getClass().getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data may be null, which the format string prints as the text null; the codes are logged
        // as plain integers.
        Timber.v("%s#onActivityResult\nrequestCode: %d, resultCode: %d, data: %s", getClass().getName(), requestCode, resultCode, data);
    }

    /**
     * requireActivity() throws IllegalStateException when the fragment is detached, and the cast
     * throws ClassCastException if the host is not a BaseActivity.
     */
    public void showLoading() {
        ((BaseActivity) requireActivity()).showLoading();
    }

    /**
     * The result flag is passed through unchanged; what it means is decided by
     * BaseActivity.hideLoading.
     */
    public void hideLoading(boolean result) {
        ((BaseActivity) requireActivity()).hideLoading(result);
    }

    /**
     * Routes API error bodies to the activity so all fragments share one error presentation;
     * subclasses can pass this method reference as a LiveData observer.
     */
    protected void onErrorResponseReceived(ErrorResponse errorResponse) {
        ((BaseActivity) requireActivity()).onErrorResponseReceived(errorResponse);
    }

    protected void showNullResponse() {
        ((BaseActivity) requireActivity()).showNullResponse();
    }

    /**
     * Has the same host-activity requirement as showLoading().
     */
    protected void logout() {
        ((BaseActivity) requireActivity()).logout();
    }
}
