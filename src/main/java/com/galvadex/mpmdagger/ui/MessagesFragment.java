/*
 * Shows the message list. onCreate injects dependencies through the app component, onViewCreated
 * wires a RecyclerView to a private adapter, and onResume asks the presenter to load messages. The
 * presenter answers through the MessageListView callbacks: replace the whole list, put one new
 * message on top, or switch to a no-messages label. Tapping an item opens ReadMessageActivity with
 * that message wrapped as a Parcelable.
 */
package com.galvadex.mpmdagger.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.injection.AppComponent;
import app.injection.BaseApplication;

import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.models.MessageModel;
import com.galvadex.mpmdagger.presenters.MessageListPresenter;
import com.galvadex.mpmdagger.presenters.MessageListView;
import com.galvadex.mpmdagger.presenters.PresenterLoaderModule;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactoryModule;

import java.util.List;

import org.parceler.Parcels;

public class MessagesFragment extends ViewFragment<MessageListPresenter> implements MessageListView {
    /**
     * Both the list and its adapter stay null until onViewCreated, so the view callbacks below
     * depend on the view having been created.
     */
    private RecyclerView mMessagesRecyclerView = null;
    private MessagesAdapter mMessagesAdapter = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        // The header callback fires only when the host implements MainScreenHeaderView, so other
        // hosts can still hold this fragment.
        if ((activity != null) && (activity instanceof MainScreenHeaderView)) {
            ((MainScreenHeaderView) activity).onMainScreenHeaderView(0, R.string.messages);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before onActivityCreated starts the loader. That matters because
        // onCreateLoader calls get on presenterLoaderLazy, a field that only injection sets.
        super.onCreate(savedInstanceState);
        ((AppComponent) BaseApplication.getAppComponent())
                .messagesFragmentComponent(new PresenterLoaderModule(BaseApplication.getAppComponent().getContext()),
                        new PresenterFactoryModule())
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.view_messages, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessagesRecyclerView = (RecyclerView) root.id(R.id.messagesRecyclerView).getView();
        // A new adapter is made on each view creation, so items shown in an earlier view are not
        // carried over.
        mMessagesAdapter = new MessagesAdapter(getContext(), R.layout.message_item);
        mMessagesRecyclerView.setAdapter(mMessagesAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.messages);

        // super.onResume has already attached this view if it was just recreated, so results from
        // loadMessages reach the callbacks below.
        presenter.loadMessages();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public void showErrorRetry() {

    }

    @Override
    public void updateMessages(MessageModel messageModel, int pos) {
        // Delegates to the one-argument form, which always inserts at the top of the list.
        updateMessages(messageModel);
    }

    public void updateMessages(MessageModel messageModel) {
        // notifyDataSetChanged rebinds every row. The list is shown and the empty label hidden
        // here too, because this may be the first message after an empty state.
        mMessagesAdapter.addFirstItem(messageModel);
        mMessagesAdapter.notifyDataSetChanged();
        mMessagesRecyclerView.setVisibility(View.VISIBLE);
        root.id(R.id.noMessagesTextView).gone();

    }

    @Override
    public void displayMessages(List<MessageModel> messageModels, int oldPosition) {
        // Clearing first makes a repeated load replace the items instead of appending to them.
        mMessagesAdapter.clear();
        mMessagesAdapter.addAll(messageModels);
        mMessagesAdapter.notifyDataSetChanged();

        mMessagesRecyclerView.setVisibility(View.VISIBLE);
        root.id(R.id.noMessagesTextView).gone();
    }

    @Override
    public void displayNoMessages() {
        // The adapter's old items remain until the next displayMessages clears them.
        mMessagesRecyclerView.setVisibility(View.GONE);
        root.id(R.id.noMessagesTextView).visible();
    }


    /**
     * Static nested class, so it holds no reference to the fragment. It reaches a Context only
     * through BaseRecyclerAdapter's getContext.
     */
    private static class MessagesAdapter extends BaseRecyclerAdapter<MessageModel, MessagesAdapter.MessageViewHolder> {
        MessagesAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public MessageViewHolder create(View view) {
            return new MessageViewHolder(view);
        }

        @Override
        public void bind(MessageViewHolder holder, MessageModel model) {
            // A null item returns early, so a recycled holder keeps the text, color and click
            // listener from its previous bind.
            if (model == null)
                return;
            holder.message.setText(model.text);
            // Both branches set a color because recycled rows keep the last one. Unread rows get
            // colorUnreadMessage and read rows get white.
            if (!model.isRead)
                holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.colorUnreadMessage));
            else
                holder.itemView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));

            // The lambda captures this row's model, and each rebind replaces the listener. The
            // model is wrapped with Parceler to fit in the Intent, and ReadMessageActivity unwraps
            // it under the same key.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), ReadMessageActivity.class);
                intent.putExtra(ReadMessageActivity.MESSAGE_MODEL_KEY, Parcels.wrap(model));
                getContext().startActivity(intent);
            });
        }

        class MessageViewHolder extends RecyclerView.ViewHolder {
            TextView message;

            MessageViewHolder(View itemView) {
                super(itemView);
                // The TextView is found once per holder, so bind does not search the hierarchy
                // again.
                message = itemView.findViewById(R.id.messageTextView);
            }
        }
    }

}
