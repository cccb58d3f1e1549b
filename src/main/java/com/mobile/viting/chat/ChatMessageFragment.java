/*
 * Shows one chat conversation as a ListView. Older messages are loaded through
 * API.messageContentList and inserted at the top, and messages handed to receiveMessage are
 * appended at the bottom. Voice messages (content type 5) share one MediaPlayer:
 * playingItemPosition marks the row that owns it, and playTimeHandler counts down that row's
 * remaining seconds every 500 ms. Photo messages (type 2) are copied into ChatActivity's
 * chatImageList so that a tap can open ImageViewActivity at the matching index. State lives both
 * here and on ChatActivity, and the static instance exists only between onCreateView and onDetach.
 */
package com.mobile.viting.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.ImageViewActivity;
import com.mobile.viting.R;
import com.mobile.viting.adapter.ChatMessageListAdapter;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.ImageFile;
import com.mobile.viting.model.MessageContent;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.response.MessageContentListResponse;
import com.mobile.viting.server.MasterSocket;
import com.mobile.viting.server.masterdata.MessageResponse;
import com.mobile.viting.task.FileDownloaderTask;
import com.mobile.viting.util.Constant;
import com.mobile.viting.util.SharedPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import io.github.firemaples.language.Language;
import io.github.firemaples.translate.Translate;

public class ChatMessageFragment extends Fragment {

    /**
     * Fetched through ChatActivity's static accessor in onCreateView; init, getChatMessage and the
     * callbacks all dereference it.
     */
    ChatActivity chatActivity;
    /**
     * Set in onAttach by casting the host activity, so the host must implement
     * ChatActivityInterface or attaching throws ClassCastException.
     */
    ChatActivityInterface parentActivity;

    /**
     * Static handle for code outside this fragment; it is null before onCreateView and after
     * onDetach, so callers must check.
     */
    public static ChatMessageFragment instance;

    public static ChatMessageFragment getInstance() {
        return instance;
    }

    /**
     * True while the last row is not fully in view; receiveMessage then shows the comment view for
     * a partner's message instead of jumping to the bottom.
     */
    public boolean isScrolled = false;

    public ArrayList<MessageContent> arrayList;
    public ChatMessageListAdapter chatListAdapter;
    public ListView chatListView;

    /**
     * Single player for voice rows; null when nothing is loaded, and kept while the same row is
     * paused and resumed.
     */
    MediaPlayer player;

    private TextView playTimer;

    /**
     * Adapter index of the voice row that owns the player; it starts at 0 and is shifted down
     * whenever older rows are inserted above it.
     */
    int playingItemPosition;

    /**
     * Recreated on every long press; the popup's click handlers dismiss whatever this field holds.
     */
    public PopupWindow mPopupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Assigned before init so outside callers can reach this fragment while the first page is
        // still loading.
        instance = this;

        View view = inflater.inflate(R.layout.fragment_chat_message, container, false);

        chatListView = (ListView) view.findViewById(R.id.chatListView);
        // Must run before init, which reads chatActivity.message and later fills
        // chatActivity.chatImageList.
        chatActivity = ChatActivity.getInstance();

        init();

        return view;
    }

    public void init() {

        // The adapter works on this list, which starts empty; getChatMessage inserts pages at the
        // top and receiveMessage appends at the bottom.
        arrayList = new ArrayList<>();
        chatListAdapter = new ChatMessageListAdapter(getActivity(), R.layout.adapter_chat_message_list, arrayList);

        // The message type is passed to the adapter only when the activity already holds a message
        // record.
        if (chatActivity.message != null) {
            chatListAdapter.setMessageType(chatActivity.message.getMessageType());
        }

        // Row events from the adapter; onClick, onPlay and onProfile do nothing while
        // ChatActivity.isShowMenu is set.
        chatListAdapter.setChatListAdapterListener(new ChatMessageListAdapter.AdapterListener() {

            @Override
            public void onClick(MessageContent messageContent) {

                if (!chatActivity.isShowMenu) {
                    if (messageContent.getMessageContentType() == 2) {
                        //photo
                        int position = 0;
                        // Finds the photo by matching resize paths; if the path appears twice the
                        // last match wins, and if there is no match the viewer opens at index 0.
                        for (int i = 0; i < chatActivity.chatImageList.size(); i++) {
                            if (messageContent.getContent().equals(chatActivity.chatImageList.get(i).getResizePath())) {
                                position = i;
                            }
                        }
                        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                        // The whole photo list is passed so the viewer can page between chat
                        // photos starting at position.
                        intent.putExtra("data", chatActivity.chatImageList);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onPlay(int position) {
                if (!chatActivity.isShowMenu) {
                    if (chatListAdapter.getItem(position).getMessageContentType() == 5) {
                        //talk
                        if (position != playingItemPosition) {
                            chatListAdapter.getItem(playingItemPosition).setPlaying(false);
                            chatListAdapter.getItem(playingItemPosition).setPlayingTime(chatListAdapter.getItem(playingItemPosition).getPlayTime());

                            // The countdown is cancelled before the release so no tick reads a
                            // released player.
                            playTimeHandler.removeMessages(0);
                            if (player != null) {
                                player.stop();
                                player.release();
                                player = null;
                            }
                            chatListAdapter.notifyDataSetChanged();
                        }
                        playingItemPosition = position;

                        // Tapping the row that is playing pauses it; playingItemPosition is kept
                        // so the next tap resumes it.
                        if (chatListAdapter.getItem(playingItemPosition).getPlaying()) {
                            if (player != null) {
                                player.pause();
                            }
                            chatListAdapter.getItem(playingItemPosition).setPlaying(false);
                            chatListAdapter.notifyDataSetChanged();
                            playTimeHandler.removeMessages(0);
                        } else {
                            // An existing player belongs to this row (a player for another row was
                            // released above), so it resumes and the countdown restarts.
                            if (player != null) {
                                player.start();
                                chatListAdapter.getItem(playingItemPosition).setPlaying(true);
                                playTimeHandler.sendEmptyMessage(0);
                            } else {
                                // The base path comes from shared preferences, falling back to
                                // Constant.HTTP_FILE. The item's content is appended to it. The
                                // file is downloaded off the main thread and played after it.
                                String httpFile = SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE") != null ? SharedPreference.getSharedPreference(GlobalApplication.getApplication(), "HTTP_FILE") : Constant.HTTP_FILE;
                                new FileDownloaderTask() {
                                    @Override
                                    protected void onPostExecute(File file) {
                                        super.onPostExecute(file);
                                        // Nothing plays if another row was chosen, another tap's
                                        // download already plays, or the chat has closed meanwhile.
                                        if (player != null || position != playingItemPosition || !isAdded()) {
                                            return;
                                        }
                                        try {
                                            player = new MediaPlayer();
                                            player.setDataSource(file.getPath());
                                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                            // When playback ends, the row returns to its full time
                                            // and the player is stopped and prepared again, so the
                                            // same row can replay without a new download; if that
                                            // fails, the player is dropped.
                                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    try {
                                                        chatListAdapter.getItem(playingItemPosition).setPlaying(false);
                                                        chatListAdapter.getItem(playingItemPosition).setPlayingTime(chatListAdapter.getItem(playingItemPosition).getPlayTime());
                                                        player.seekTo(0);
                                                        player.stop();
                                                        player.prepare();

                                                        playTimeHandler.removeMessages(0);
                                                        chatListAdapter.notifyDataSetChanged();
                                                    } catch (Exception e) {
                                                        player.stop();
                                                        player.release();
                                                        player = null;

                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            // Synchronous prepare on the downloaded local file,
                                            // then playback and the first countdown tick.
                                            player.prepare();
                                            player.start();
                                            chatListAdapter.getItem(playingItemPosition).setPlaying(true);
                                            playTimeHandler.sendEmptyMessage(0);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A player that failed to start is not kept.
                                            if (player != null) {
                                                player.release();
                                                player = null;
                                            }
                                        }
                                    }
                                }.execute(httpFile + chatListAdapter.getItem(playingItemPosition).getContent());
                            }
                        }
                    }
                }
            }

            @Override
            public void onProfile(MessageContent messageContent) {
                if (!chatActivity.isShowMenu) {
                    Intent intent = new Intent(getActivity(), ProfileViewActivity.class);
                    // The profile screen receives the sender's seq and a flag saying it was opened
                    // from chat.
                    intent.putExtra("targetUserSeq", messageContent.getUserSeq());
                    intent.putExtra("accessByChat", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(TextView textView, MessageContent messageContent) {
                // Unlike the other row callbacks, this one is not gated by isShowMenu.
                showTextPopupView(textView, messageContent);
            }

            @Override
            public void moreLoad() {
                // Cleared until this page arrives, so rebinding the top row asks only once.
                chatListAdapter.setExistMore(false);
                getChatMessage();
            }
        });
        // The adapter is attached before the first fetch so the response handler can notify it.
        chatListView.setAdapter(chatListAdapter);
        // Loads the first page; later pages are requested through moreLoad when the adapter
        // reports more exist.
        getChatMessage();

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the soft keyboard if some view has focus.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (chatListAdapter.getCount() > 0) {
                    try {
                        // At bottom means the last adapter row is the last visible child and its
                        // bottom edge lies within the list; for example, with 30 rows, position 29
                        // must be visible with bottom <= getHeight().
                        if ((chatListView.getLastVisiblePosition() == chatListView.getAdapter().getCount() - 1) && (chatListView.getChildAt(chatListView.getChildCount() - 1).getBottom() <= chatListView.getHeight())) {
                            isScrolled = false;
                            // Reaching the bottom also hides any comment view raised for an unseen
                            // message.
                            parentActivity.hideCommentView();
                        } else {
                            isScrolled = true;
                        }
                    } catch (Exception e) {
                        // The catch covers a missing last child while the list has no laid-out
                        // rows.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests a page for the current user and the target user, keyed by the adapter's getMinSeq.
     * The first Handler receives the response JSON and the second receives an error for the host's
     * dialog.
     */
    final void getChatMessage() {
        API.messageContentList(getActivity(), AppData.getInstance().getUser().getUserSeq(), chatActivity.targetUser.getUserSeq(), chatListAdapter.getMinSeq(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Guards against a response that arrives after chatActivity was cleared.
                if (chatActivity == null)
                    return;

                // msg.obj carries the response body as JSON text.
                MessageContentListResponse response = new Gson().fromJson(msg.obj.toString(), MessageContentListResponse.class);

                if (response.getMessageContentList() != null && response.getMessageContentList().size() > 0) {

                    // Rows already shown move down by this page, the playing one with them.
                    if (chatListAdapter.getCount() > 0) {
                        // For example, if row 3 is playing and a page of 20 arrives, it becomes
                        // row 23; this is skipped on the first page, when the list is empty.
                        playingItemPosition += response.getMessageContentList().size();
                    }
                    // Each item is inserted at index 0, so the page's last item ends up on top and
                    // its first item sits just above the rows already shown.
                    for (int i = 0; i < response.getMessageContentList().size(); i++) {
                        MessageContent messageContent = response.getMessageContentList().get(i);
                        // Voice rows start their countdown at the full play time.
                        if (messageContent.getMessageContentType().equals(5)) {
                            messageContent.setPlayingTime(messageContent.getPlayTime());
                        }
                        chatListAdapter.insert(messageContent, 0);
                    }

                    // Walked from last to first, matching the top-to-bottom order that the insert
                    // loop produced.
                    for (int i = response.getMessageContentList().size() - 1; i >= 0; i--) {
                        MessageContent messageContent = response.getMessageContentList().get(i);
                        if (messageContent.getMessageContentType().equals(2)) {
                            ImageFile file = new ImageFile();
                            file.setResizePath(messageContent.getContent());
                            file.setRegDate(messageContent.getRegDate());
                            file.setUserName(messageContent.getUser().getName());
                            file.setUserProfileImg(messageContent.getUser().getProfileImage());
                            file.setUserSex(messageContent.getUser().getSex());
                            chatActivity.chatImageList.add(file);
                        }
                    }

                    // A full page of 20 means more may remain; a shorter page means paging stops.
                    if (response.getMessageContentList().size() >= 20) {
                        chatListAdapter.setExistMore(true);
                    } else {
                        chatListAdapter.setExistMore(false);
                    }

                    chatListAdapter.notifyDataSetChanged();

                    // First page (at most 20 rows): jump to its last row. Later page: keep the
                    // previous top row in place, at an index equal to the page size; for example,
                    // with 20 old and 20 new rows, selection 20 is the old first row.
                    if (chatListAdapter.getCount() <= 20) {
                        chatListView.setSelection(response.getMessageContentList().size() - 1);
                    } else {
                        chatListView.setSelection(response.getMessageContentList().size());
                    }
                } else {
                    // An empty page also ends paging, so moreLoad is not triggered again.
                    chatListAdapter.setExistMore(false);
                }

                // When the response carries a message record, the activity is initialised from it.
                if (response.getMessage() != null) {
                    chatActivity.initMessage(response.getMessage());
                }

                // Status 1 is stored as the activity's item flag, which decides what the call view
                // shows and is passed to send().
                if (response.getStatus() == 1) {
                    // user have item
                    chatActivity.isUserHaveItem = true;
                } else {
                    // user hasn't item
                    chatActivity.isUserHaveItem = false;
                }

                // A call view requested before this response arrived is shown once now, using the
                // fresh item flag.
                if (chatActivity.isShowCallView) {
                    chatActivity.isShowCallView = false;
                    chatActivity.showCallView(chatActivity.isUserHaveItem);
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ((BaseActivity) getActivity()).showErrorDialog(msg);
            }
        });
    }

    /**
     * Countdown tick: it writes the remaining whole seconds into the playing row and reschedules
     * itself every 500 ms until removeMessages(0) cancels it. For example, duration 10000 ms at
     * position 3400 gives 6600 / 1000 = 6. It reads player, so message 0 must only be queued while
     * player is non-null.
     */
    Handler playTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int totalDuration = player.getDuration();
            int currentPosition = player.getCurrentPosition();

            chatListAdapter.getItem(playingItemPosition).setPlayingTime((totalDuration - currentPosition) / 1000);
            chatListAdapter.notifyDataSetChanged();
            playTimeHandler.sendEmptyMessageDelayed(0, 500);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = (ChatActivityInterface) activity;
    }

    @Override
    public void onDetach() {
        // The static handle is cleared first, then the countdown is cancelled before the player is
        // released, so a pending tick cannot touch a released player.
        instance = null;
        playTimeHandler.removeMessages(0);

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setSelection() {
        // Scrolls to the newest row; with an empty adapter the index passed is -1.
        chatListView.setSelection(chatListAdapter.getCount() - 1);
    }

    /**
     * Sends over the master socket ("64"); the row is added when the server's "65" echo arrives in
     * receiveMessage. Without the paid-message item the purchase screen opens instead. The third
     * argument is not used.
     */
    public void send(String text, int messageContentType, String extra, boolean isUserHaveItem) {
        if (!isUserHaveItem) {
            chatActivity.checkPurchaseItem(false);
        } else {
            MasterSocket.messageSend(chatActivity.targetUser.getUserSeq(), text, messageContentType, null, null, null);
        }
    }

    public void receiveMessage(final MessageResponse response) {
        // Only successful results are shown; the work is posted to the UI thread because the
        // adapter and list are changed there.
        if (response.getResult().equals("true")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null adapter means init has not run yet, so the message is ignored.
                    if (chatListAdapter != null) {
                        // The message is accepted only if the chat partner or the current user
                        // sent it.
                        if (response.getMessageContent().getUserSeq().intValue() == chatActivity.targetUser.getUserSeq().intValue() || response.getMessageContent().getUserSeq().intValue() == AppData.getInstance().getUser().getUserSeq().intValue()) {
                            // 현재 보고 있는 채팅방의 메시지를 받아야함
                            if (response.getMessageContent().getMessageContentType().equals(2)) {
                                ImageFile file = new ImageFile();
                                file.setResizePath(response.getMessageContent().getContent());
                                file.setRegDate(response.getMessageContent().getRegDate());
                                file.setUserName(response.getMessageContent().getUser().getName());
                                file.setUserProfileImg(response.getMessageContent().getUser().getProfileImage());
                                file.setUserSex(response.getMessageContent().getUser().getSex());
                                chatActivity.chatImageList.add(file);
                            }
                            // Incoming voice rows start with their full play time, as paged ones
                            // do.
                            if (response.getMessageContent().getMessageContentType() == 5) {
                                response.getMessageContent().setPlayingTime(response.getMessageContent().getPlayTime());
                            }
                            chatListAdapter.add(response.getMessageContent());
                            // A partner's message that arrives while scrolled up or while the
                            // activity is paused raises the comment view. Otherwise, including the
                            // user's own messages, the list jumps to the newest row.
                            if (response.getMessageContent().getUserSeq().intValue() != AppData.getInstance().getUser().getUserSeq().intValue() && (isScrolled || chatActivity.onPaused)) {
                                parentActivity.showCommentView(response.getMessageContent());
                            } else {
                                chatListView.setSelection(chatListAdapter.getCount() - 1);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a popup with copy and translate actions and anchors it to the long-pressed text view.
     */
    protected void showTextPopupView(final TextView view, final MessageContent content) {
        // The popup starts with the text view as its content; the inflated layout replaces it
        // below.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_msg_copy_translate, null);

        // Measured without constraints so its natural width and height are known for the offset
        // math before it is shown.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mPopupWindow.setContentView(popupView); // apply - xml

        TextView tvCopy = (TextView) popupView.findViewById(R.id.tvCopy);
        tvCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // copy
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text view's current text rather than the message's stored content.
                ClipData clip = ClipData.newPlainText("text", view.getText());
                clipboard.setPrimaryClip(clip);
                mPopupWindow.dismiss();
            }
        });

        TextView tvTranslate = (TextView) popupView.findViewById(R.id.tvTranslate);
        tvTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Translation always runs on the message's stored content; the result is saved on
                // the message and the adapter redraws the row.
                mPopupWindow.dismiss();
                // translate
                new TranslateTask() {
                    @Override
                    protected void onPostExecute(String result) {
                        // result is whatever doInBackground returned, which can be an exception's
                        // text.
                        content.setContentTranslate(result);
                        content.setTranslate(true);

                        chatListAdapter.notifyDataSetChanged();
                    }
                }.execute(content.getContent());
            }
        });

        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // A background drawable is set together with outside touch so that tapping outside can
        // close the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        // horizontal offset that centers the popup over the text
        int popupWidth = popupView.getMeasuredWidth();
        int textWidth = view.getMeasuredWidth();
        int x = 0;

        if( popupWidth > textWidth ){
            // For example, a 300 px popup over 100 px text gives x = -(150 - 50) = -100; a 100 px
            // popup over 300 px text gives x = 100.
            x -= (popupWidth/2) - (textWidth/2);
        }else{
            x += ( (textWidth/2) - (popupWidth/2) );
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later the popup is raised by its own height plus the text's height so
            // it sits above the text; older versions show it below with no offset.
            mPopupWindow.showAsDropDown(view, x, -(popupView.getMeasuredHeight() + view.getMeasuredHeight()));
        } else {
            mPopupWindow.showAsDropDown(view);
        }
    }

    /**
     * Translates one string into the device language with automatic source detection. Korean,
     * Chinese (simplified) and Arabic are chosen by locale, and every other locale gets English.
     * Failures return the exception's text instead of throwing.
     */
    class TranslateTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The key is read from resources on every run, and getString needs the fragment to be
            // attached.
            Translate.setSubscriptionKey(getString(R.string.auzure_app_key));

            String translatedText;
            try {

                Language targetLanguage = Language.ENGLISH;
                // Only the language code is compared, so any "zh" locale, including region
                // variants, maps to simplified Chinese.
                String language = Locale.getDefault().getLanguage();
                if (language.equals("ko"))
                    targetLanguage = Language.KOREAN;
                else if (language.equals("zh"))
                    targetLanguage = Language.CHINESE_SIMPLIFIED;
                else if (language.equals("en"))
                    targetLanguage = Language.ENGLISH;
                else if (language.equals("ar"))
                    targetLanguage = Language.ARABIC;

                translatedText = Translate.execute(params[0], Language.AUTO_DETECT, targetLanguage);
            } catch (Exception e) {
                translatedText = e.toString();
            }

            return translatedText;
        }
    }
}
