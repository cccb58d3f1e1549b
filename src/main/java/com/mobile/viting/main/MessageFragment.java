/*
 * Shows the user's conversation list in a RecyclerView, loads it page by page from the server and
 * opens a chat screen when a row is tapped. The adapter lives in the AppData singleton, and every
 * later change to the list goes through that shared adapter. onCreateView builds the adapter,
 * wires its tap, long-press delete and paging callbacks, then loads the first page. getMessageList
 * fetches a page, drops entries without content and hands the rest to addItems, which merges them
 * into the adapter and decides whether more pages exist. isSwipeRefresh marks a pull to refresh so
 * the spinner stops once the reload answers.
 */
package com.mobile.viting.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.adapter.MessageAdapter;
import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.model.Message;
import com.mobile.viting.response.MessageListResponse;
import com.mobile.viting.type.MessageType;
import com.mobile.viting.util.CommonUtil;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class MessageFragment extends Fragment{

  private ArrayList<Message> messagesList;

  private RecyclerView recyclerview;
  private ImageView dumpview;

  /**
   * Set only in onRefresh and cleared when the reload's response or error arrives; while it is
   * set, addItems skips the duplicate check because the adapter was just cleared.
   */
  boolean isSwipeRefresh;

  CircularProgressBar progress;
  SwipeRefreshLayout swipelayout;

  public static Fragment create() {
    return new MessageFragment();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_message, container, false);

    progress = (CircularProgressBar) rootView.findViewById(R.id.progress);
    swipelayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
    recyclerview = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    dumpview = (ImageView) rootView.findViewById(R.id.dumpview);

    messagesList = new ArrayList<Message>();

    // Each time the view is created, a new adapter replaces the one stored in AppData, so the
    // callbacks below and the list shown always belong to the current view.
    AppData.getInstance().setAdapter(new MessageAdapter(getActivity(), messagesList, R.layout.adapter_discover_user));
    AppData.getInstance().getAdapter().setAdapterListener(new MessageAdapter.AdapterListener() {
      @Override
      public void onClick(Message message) {
        Intent chatIntent =  new Intent(getActivity(), ChatActivity.class);
        chatIntent.putExtra("Message",message);
        chatIntent.putExtra("targetUser",message.getTargetUser());
        startActivity(chatIntent);
      }

      @Override
      public void onLongClick(final Message message) {
        // Admin messages get no delete dialog on long press.
        if(message.getMessageType() == MessageType.ADMIN) return;

        final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(),
            getString(R.string.dialog_view_27),
            getString(R.string.dialog_view_28),
            getString(R.string.dialog_button_2), getString(R.string.dialog_button_18));

        dialog.setRightBtnWhite();
        dialog.setTitleColor(getResources().getColor(R.color.color_ef5243));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialogInterface) {
            if(dialog.isOk()){
              // The conversation is deleted by the current user's seq and the target user's seq.
              // Only after the server succeeds is the row removed from the adapter.
              API.messageDelete(getActivity(), AppData.getInstance().getUser().getUserSeq(),message.getTargetUserSeq(), new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                  AppData.getInstance().getAdapter().remove(message);
                }
              },new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                  // The error dialog is skipped once the fragment is detached, since there is no
                  // activity to show it on.
                  if (getActivity() != null)
                    ((BaseActivity)getActivity()).showErrorDialog(msg);
                }
              });
            }
          }
        });

        dialog.show();
      }

      @Override
      public void moreLoad(Integer newSeq) {
        // The adapter supplies the seq to continue from, so the next request asks for the page
        // after it.
        getMessageList(newSeq);
      }
    });

    recyclerview.setAdapter(AppData.getInstance().getAdapter());
    recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerview.setItemAnimator(new DefaultItemAnimator());

    swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        isSwipeRefresh = true;
        // Clearing first and then requesting with a null seq reloads the list from its first page,
        // with no stale rows left behind.
        AppData.getInstance().getAdapter().clear();
        getMessageList(null);
      }
    });

    getMessageList(null);

    return rootView;
  }

  /**
   * A null lastSeq requests the first page. The progress bar stays visible until either the
   * success or the error handler runs.
   */
  final void getMessageList(Integer lastSeq){

    progress.setVisibility(View.VISIBLE);

    API.messageList(getActivity(), AppData.getInstance().getUser().getUserSeq(), lastSeq, new Handler() {
      @Override
      public void handleMessage(android.os.Message msg) {
        progress.setVisibility(View.GONE);

        // The success payload is read as text from msg.obj and parsed by Gson into the response
        // type.
        MessageListResponse res = new Gson().fromJson(msg.obj.toString(), MessageListResponse.class);

        if(res.getMessageList() != null){

          ArrayList<Message> ms = new ArrayList<Message>();

          for (int i=0; i<res.getMessageList().size(); i++){
            // Entries with no content are not shown. The raw list size is still passed on, so
            // paging follows what the server sent.
            if(res.getMessageList().get(i).getMessageContent() != null){
              ms.add(res.getMessageList().get(i));
            }
          }

          addItems(ms, res.getMessageList().size());

        }
        else{
          // A null list ends any pull to refresh and turns paging off.
          isSwipeRefresh = false;
          swipelayout.setRefreshing(false);
          AppData.getInstance().getAdapter().setExistMore(false);
        }
      }
    },new Handler() {
      @Override public void handleMessage(android.os.Message msg) {
        progress.setVisibility(View.GONE);
        // A failed request also ends a pull to refresh, as a null list does.
        isSwipeRefresh = false;
        swipelayout.setRefreshing(false);

        if (getActivity() != null)
          ((BaseActivity)getActivity()).showErrorDialog(msg);
      }
    });



  }

  /**
   * pageSize is the server's count before filtering and decides paging. messages is changed in
   * place when duplicates are removed.
   */
  final void addItems(ArrayList<Message> messages, int pageSize) {
    if(isSwipeRefresh) {
      isSwipeRefresh = false;
      swipelayout.setRefreshing(false);

      for(int i=0; i<messages.size(); i++){
        AppData.getInstance().getAdapter().add(messages.get(i));
      }
    }
    else{
      if(AppData.getInstance().getAdapter().getItemCount() > 0){
        // drop conversations whose target user is already listed
        for(int i=0; i<AppData.getInstance().getAdapter().getItemCount(); i++){
          // Walking j downward keeps the unvisited indices valid after a remove. For example, with
          // target users 5 and 7 listed and a page bringing 7 and 9, the 7 is removed and only 9
          // is added.
          for (int j = messages.size() - 1; j >= 0 ; j--) {
            if (AppData.getInstance().getAdapter().getItem(i).getTargetUserSeq().intValue() == messages.get(j).getTargetUserSeq().intValue()) {
              messages.remove(j);
            }
          }
        }

        for(int i=0; i<messages.size(); i++){
          AppData.getInstance().getAdapter().add(messages.get(i));
        }
      }
      else{
        for(int i=0; i<messages.size(); i++){
          AppData.getInstance().getAdapter().add(messages.get(i));
        }
      }
    }

    CommonUtil.updateUIforVisibleAdapter(dumpview);

    // The server's page size is counted, before null and duplicate entries are removed, so a full
    // page of 20 keeps paging on.
    if (pageSize >= 20) {
      // For example, a page of 20 with 3 empty entries adds 17 rows but keeps paging on, while a
      // page of 19 turns paging off.
      AppData.getInstance().getAdapter().setExistMore(true);
    }
    else {
      AppData.getInstance().getAdapter().setExistMore(false);
    }

  }

}
