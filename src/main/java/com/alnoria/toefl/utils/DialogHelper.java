/*
 * Builds and shows the app's modal dialogs through static methods: custom-layout dialogs (common
 * message, unlock prompt, daily-finish summary, comment sheet), a tooltip on an AutoDismissDialog,
 * and platform AlertDialogs. Apart from the comment dialog, every entry point first refuses to act
 * for a null context or a finishing Activity, and the message dialogs also refuse an empty
 * message; in those cases they return null or nothing. Custom dialogs are shown first and then
 * given an inflated layout, whose views a small holder class looks up once. Caller-supplied
 * DialogButton objects fill fixed button slots in order, have the dialog written into them, and
 * are read back from the view tag on click. Convenience overloads add default titles, buttons or
 * delays and delegate to the fuller versions.
 */
package com.alnoria.toefl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {

    /**
     * Default delay in milliseconds, handed to AutoDismissDialog by both showAutoDismissTooltip
     * overloads.
     */
    public static final long AUTO_DISMISS_DEFAULT_DELAY_MILLISECONDS = 3500;
    public static final int REQUEST_CODE_LOGIN = 6001;

    /**
     * Looks up the views of dialog_today_finish once, so showTodayFinishedDialog can fill the
     * three statistics, the image and the two action slots.
     */
    private static class ViewHolderTodayFinishDialog {
        public TextView insist;
        public TextView total;
        public TextView over;

        public TextView close;
        public TextView share;
        public ImageView finishImg;

        public ViewHolderTodayFinishDialog(View view) {
            insist = (TextView) view.findViewById(R.id.textview_insist);
            total = (TextView) view.findViewById(R.id.textview_total);
            over = (TextView) view.findViewById(R.id.textview_over);

            // close and share are the two action slots, filled in that order from the DialogButton
            // arguments: close takes buttons[0] and share takes buttons[1].
            close = (TextView) view.findViewById(R.id.close);
            share = (TextView) view.findViewById(R.id.share_imageView);
            finishImg =(ImageView)view.findViewById(R.id.today_finish_img);
        }
    }

    /**
     * Holder for dialog_old_style, which has a title, a message and a single confirm view.
     */
    private static class ViewHolderUnlockModule {
        public TextView textViewTitle;
        public TextView textViewMessage;
        public TextView textViewConfirm;


        public ViewHolderUnlockModule(View view) {
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
            textViewConfirm = (TextView) view.findViewById(R.id.textViewConfirm);
        }
    }

    /**
     * Holder for dialog_common: the three button views are the slots the message dialogs fill, and
     * the two dividers sit between them.
     */
    private static class ViewHolder {
        public ViewHolder mViewHolder;
        public LinearLayout linearLayoutButtonsContainer;
        public TextView textViewTitle;
        public TextView textViewMessage;
        /**
         * The message dialogs fill the slots in the order negative, positive, neutral, so
         * buttons[0] lands here.
         */
        public TextView textViewNegative;
        public TextView textViewPositive;
        public TextView textViewNeutral;
        public ImageView img_title_icon;
        public ImageView img_content_icon;
        /**
         * divider1 is shown once there are at least two buttons, and divider2 once there are
         * three.
         */
        public View divider1;
        public View divider2;

        public ViewHolder(View view) {
            linearLayoutButtonsContainer = (LinearLayout) view.findViewById(R.id.linearLayoutButtonsContainer);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
            textViewNegative = (TextView) view.findViewById(R.id.textViewNegative);
            textViewPositive = (TextView) view.findViewById(R.id.textViewPositive);
            textViewNeutral = (TextView) view.findViewById(R.id.textViewNeutral);
            img_title_icon = (ImageView) view.findViewById(R.id.img_title_icon);
            img_content_icon = (ImageView) view.findViewById(R.id.img_content_icon);
            divider1 = view.findViewById(R.id.divider1);
            divider2 = view.findViewById(R.id.divider2);
        }
    }

    /**
     * Shows a cancelable info dialog whose single confirm view closes the dialog and then calls
     * ModuleManager.unlockModule. It returns without showing anything for a null context, an empty
     * message or a finishing Activity.
     */
    public static void showUnlockAllQuestionsDialog(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.show();
        dialog.setCancelable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_old_style, null);

        ViewHolderUnlockModule viewHolder = new ViewHolderUnlockModule(view);
        dialog.setContentView(view);
        viewHolder.textViewTitle.setText(R.string.dialog_title_info);
        viewHolder.textViewMessage.setText(message);

        // The dialog travels on the view's tag, so the click handler reads it back from the
        // clicked view rather than from the outer local.
        viewHolder.textViewConfirm.setTag(dialog);
        viewHolder.textViewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                // The dialog is dismissed first, and then the dialog's own context, not the method
                // parameter, is handed to ModuleManager.unlockModule.
                dialog.dismiss();

                ModuleManager.unlockModule(dialog.getContext());
            }
        });
    }


    /**
     * Shows the daily-finish summary: insistDays, totalHours and overAmount each go into their own
     * text view, finishImg fills the image, and up to two DialogButtons fill the close and share
     * slots. Returns the shown dialog, or null when the context is null or a finishing Activity.
     */
    public static Dialog showTodayFinishedDialog(Context context, int insistDays, String totalHours,
                                                 String overAmount, Drawable finishImg, boolean cancelable, DialogButton... buttons) {

        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }

        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.show();
        dialog.setCancelable(cancelable);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_today_finish, null);
        ViewHolderTodayFinishDialog viewHolder = new ViewHolderTodayFinishDialog(view);
        dialog.setContentView(view);

        viewHolder.insist.setVisibility(View.VISIBLE);
        // Appending "" turns the int into its decimal text, so 12 becomes "12"; for the String
        // arguments the same concatenation shows a null as the text "null".
        viewHolder.insist.setText(insistDays + "");

        viewHolder.total.setVisibility(View.VISIBLE);
        viewHolder.total.setText(totalHours+"");

        viewHolder.over.setVisibility(View.VISIBLE);
        viewHolder.over.setText(overAmount+"");

        viewHolder.finishImg.setImageDrawable(finishImg);

        List<TextView> actionButtons = new ArrayList<>();
        actionButtons.add(viewHolder.close);
        actionButtons.add(viewHolder.share);

        // Slot i gets buttons[i]. With one button only close is shown and share is hidden, with
        // none both are hidden, and buttons past the second are ignored.
        for (int i = 0; i < actionButtons.size(); ++i) {
            TextView actionButton = actionButtons.get(i);

            if (i >= buttons.length) {
                actionButton.setVisibility(View.GONE);
                continue;
            }

            DialogButton button = buttons[i];
            // The dialog is written into the button object so its listener later receives the
            // dialog it belongs to. Passing the same DialogButton to a second dialog rebinds it to
            // that later dialog.
            button.dialog = dialog;

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(button);
            actionButton.setText(button.Text);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set above is the DialogButton, so one listener body serves every
                    // slot. A button with no ClickListener does nothing on click and does not
                    // close the dialog.
                    DialogButton button = (DialogButton) v.getTag();
                    if (button.ClickListener != null) {
                        button.ClickListener.onClick(button.dialog);
                    }
                }
            });
        }

        return dialog;
    }

    /**
     * Builds a two-button message dialog. The negative slot shows the cancel label and only
     * dismisses; the positive slot shows the confirm label and runs the caller's listener, which
     * must dismiss the dialog itself if it should close. The dialog is not cancelable, because the
     * overload it goes through passes false.
     */
    public static Dialog showConfirmDialog(Context context, String title, String message,
                                           OnDialogButtonClickListener onConfirmButtonClickListener) {
        return showMessageDialog(context, title, message,
                new DialogButton("取消", new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }),
                new DialogButton("确定", onConfirmButtonClickListener));
    }

    /**
     * Fixes cancelable to false, so back presses and outside taps do not close the dialog; only
     * its buttons can.
     */
    public static Dialog showMessageDialog(Context context, String title, String message, DialogButton... buttons) {
        return showMessageDialog(context, title, message, false, buttons);
    }

    /**
     * Adds a single confirm button that only dismisses; the dialog is not cancelable.
     */
    public static Dialog showMessageDialog(Context context, String title, String message){
      return showMessageDialog(context, title, message, false,
                new DialogButton("确定",
                        new OnDialogButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }
                ));
    }


    /**
     * Passes an empty title, which hides the title view, plus a confirm button that only
     * dismisses.
     */
    public static Dialog showMessageDialog(Context context,String message) {
        return showMessageDialog(context,"", message, false,
                new DialogButton("确定",
                new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }
        ));
    }

    //自定义弹出弹出使用
    public static Dialog showMessageDialog(Context context, String title, String message,boolean isShowTitleIcon,int titleResId,boolean isShowContentIcon,int contentResId, boolean cancelable, DialogButton... buttons) {
        // This variant can also show a title icon and a content icon. When the context is null,
        // the message is empty or the Activity is finishing, it returns null without showing
        // anything, so callers must check the result.
        if (context == null || TextUtils.isEmpty(message)
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }

        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.show();
        dialog.setCancelable(cancelable);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        ViewHolder viewHolder = new ViewHolder(view);
        dialog.setContentView(view);

        if (!TextUtils.isEmpty(title)) {
            viewHolder.textViewTitle.setVisibility(View.VISIBLE);
            viewHolder.textViewTitle.setText(title);
        } else {
            viewHolder.textViewTitle.setVisibility(View.GONE);
        }

        viewHolder.textViewMessage.setText(message);

        if (isShowTitleIcon){
            viewHolder.img_title_icon.setVisibility(View.VISIBLE);
            // The resource id is set as the icon's background, not its image source. It is read
            // only when the matching flag is true and is ignored otherwise.
            viewHolder.img_title_icon.setBackgroundResource(titleResId);
        }else{
            viewHolder.img_title_icon.setVisibility(View.GONE);
        }
        if (isShowContentIcon){
            viewHolder.img_content_icon.setVisibility(View.VISIBLE);
            viewHolder.img_content_icon.setBackgroundResource(contentResId);
        }else{
            viewHolder.img_content_icon.setVisibility(View.GONE);
        }

        // With no buttons, the whole button row is hidden and the dialog is returned early. If the
        // dialog is also non-cancelable, nothing on screen closes it, so the caller must keep the
        // returned reference to dismiss it.
        if (buttons == null || buttons.length == 0) {
            viewHolder.linearLayoutButtonsContainer.setVisibility(View.GONE);
            return dialog;
        }

        List<TextView> actionButtons = new ArrayList<>();
        actionButtons.add(viewHolder.textViewNegative);
        actionButtons.add(viewHolder.textViewPositive);
        actionButtons.add(viewHolder.textViewNeutral);

        // With two buttons, divider1 is shown, divider2 is hidden and the loop hides the neutral
        // slot. With three or more, both dividers are shown and all slots are filled; buttons
        // beyond the third are ignored.
        viewHolder.divider1.setVisibility(buttons.length > 1 ? View.VISIBLE : View.GONE);
        viewHolder.divider2.setVisibility(buttons.length > 2 ? View.VISIBLE : View.GONE);

        for (int i = 0; i < actionButtons.size(); ++i) {
            TextView actionButton = actionButtons.get(i);

            if (i >= buttons.length) {
                actionButton.setVisibility(View.GONE);
                continue;
            }

            DialogButton button = buttons[i];
            button.dialog = dialog;

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(button);
            actionButton.setText(button.Text);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogButton button = (DialogButton) v.getTag();
                    if (button.ClickListener != null) {
                        button.ClickListener.onClick(button.dialog);
                    }
                }
            });
        }

        return dialog;
    }


    /**
     * This is the core message dialog the convenience overloads call. It matches the icon variant,
     * except that both icon views keep whatever visibility the layout gives them.
     */
    public static Dialog showMessageDialog(Context context, String title, String message, boolean cancelable, DialogButton... buttons) {
        if (context == null || TextUtils.isEmpty(message)
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }

        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.show();
        dialog.setCancelable(cancelable);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        ViewHolder viewHolder = new ViewHolder(view);
        dialog.setContentView(view);

        if (!TextUtils.isEmpty(title)) {
            viewHolder.textViewTitle.setVisibility(View.VISIBLE);
            viewHolder.textViewTitle.setText(title);
        } else {
            viewHolder.textViewTitle.setVisibility(View.GONE);
        }

        viewHolder.textViewMessage.setText(message);

        if (buttons == null || buttons.length == 0) {
            viewHolder.linearLayoutButtonsContainer.setVisibility(View.GONE);
            return dialog;
        }

        List<TextView> actionButtons = new ArrayList<>();
        actionButtons.add(viewHolder.textViewNegative);
        actionButtons.add(viewHolder.textViewPositive);
        actionButtons.add(viewHolder.textViewNeutral);

        viewHolder.divider1.setVisibility(buttons.length > 1 ? View.VISIBLE : View.GONE);
        viewHolder.divider2.setVisibility(buttons.length > 2 ? View.VISIBLE : View.GONE);

        for (int i = 0; i < actionButtons.size(); ++i) {
            TextView actionButton = actionButtons.get(i);

            if (i >= buttons.length) {
                actionButton.setVisibility(View.GONE);
                continue;
            }

            DialogButton button = buttons[i];
            button.dialog = dialog;

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(button);
            actionButton.setText(button.Text);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogButton button = (DialogButton) v.getTag();
                    if (button.ClickListener != null) {
                        button.ClickListener.onClick(button.dialog);
                    }
                }
            });
        }

        return dialog;
    }

    /**
     * Shows a tooltip that closes after AUTO_DISMISS_DEFAULT_DELAY_MILLISECONDS; it is not
     * cancelable and has no click action.
     */
    public static Dialog showAutoDismissTooltip(Context context, String message) {
        return showTooltipDialog(context, message, false, AUTO_DISMISS_DEFAULT_DELAY_MILLISECONDS, null, null);
    }

    /**
     * Same as the overload above, but the given listener is registered on the dialog as its
     * OnDialogDismissListener.
     */
    public static Dialog showAutoDismissTooltip(Context context, String message, OnDialogDismissListener onDialogDismissListener) {
        return showTooltipDialog(context, message, false, AUTO_DISMISS_DEFAULT_DELAY_MILLISECONDS, null, onDialogDismissListener);
    }

    /**
     * Passes -1 as the delay instead of the default, with cancelable false and no listeners.
     */
    public static Dialog showNotCancelableTooltip(Context context, String message) {
        return showTooltipDialog(context, message, false, -1, null, null);
    }

    /**
     * Shows the message in dialog_tooltip on an AutoDismissDialog with the tooltip_dialog style.
     * The delay and dismiss listener are stored before show(), and bad input returns null as in
     * the other methods.
     */
    public static Dialog showTooltipDialog(Context context,
                                           String message,
                                           final boolean cancelable,
                                           long autoDismissDelayMilliseconds,
                                           final OnDialogButtonClickListener onClickListener,
                                           OnDialogDismissListener onDialogDismissListener) {
        if (context == null || TextUtils.isEmpty(message)
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }

        AutoDismissDialog dialog = new AutoDismissDialog(context, R.style.tooltip_dialog);

        dialog.setAutoDismissDelayTime(autoDismissDelayMilliseconds);
        dialog.setOnDialogDismissListener(onDialogDismissListener);

        dialog.show();
        dialog.setCancelable(cancelable);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tooltip, null);

        // This final copy lets the anonymous click listener capture the dialog.
        final AutoDismissDialog tooltipDialog = dialog;
        // Tapping anywhere on the tooltip content calls onClickListener with this dialog. The tap
        // does not dismiss anything by itself, so a listener that wants the tooltip gone must
        // dismiss it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(tooltipDialog);
                }
            }
        });

        // The message view is found in the inflated layout before the layout is attached, and it
        // is filled after setContentView.
        TextView textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);

        dialog.setContentView(view);
        textViewMessage.setText(message);

        return dialog;
    }

    /**
     * 使用默认dialog主题，简单的Dialog对象使用的alertdialog。
     *
     * @param context
     * @param message
     * @param buttons
     */
    public static AlertDialog showAlertDialog(Context context, String message, final AlertDialogButton... buttons) {
        return showAlertDialog(context, "", message, buttons);
    }

    /**
     * 用在不继承activity中的context
     * 使用后，dialog在onPause时，不会自动关闭，需要手动关闭。
     * 需要有SYSTEM_ALERT的权限
     *
     * @param context
     * @param title
     * @param message
     * @param buttons
     */
    public static AlertDialog showSystemAlertDialog(Context context, String title, String message, final AlertDialogButton... buttons) {
        // Uses the same checks, message, title and buttons as showAlertDialog; the extra step is
        // setting the window type before show().
        if (context == null || TextUtils.isEmpty(message)
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert).create();

        dialog.setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (buttons != null && buttons.length > 0) {
            // Each AlertDialogButton fills the slot named by its WhichButton; if two buttons share
            // a WhichButton, only the later one remains.
            for (int i = 0; i < buttons.length; i++) {
                AlertDialogButton b = buttons[i];
                dialog.setButton(b.WhichButton, b.Text, b.ClickListener);
            }
        }
        // Neither outside taps nor back presses close the dialog, so it closes only through a
        // button; AlertDialog dismisses itself after a button's listener runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        dialog.show();
        return dialog;
    }

    /**
     * 使用默认dialog主题的alertdialog。
     *
     * @param context
     * @param title   可选
     * @param message
     * @param buttons
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, final AlertDialogButton... buttons) {
        // An empty or null title leaves the AlertDialog without a title; a null context, an empty
        // message or a finishing Activity returns null before anything is built.
        if (context == null || TextUtils.isEmpty(message)
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert).create();

        dialog.setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (buttons != null && buttons.length > 0) {
            for (int i = 0; i < buttons.length; i++) {
                AlertDialogButton b = buttons[i];
                dialog.setButton(b.WhichButton, b.Text, b.ClickListener);
            }
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Adds a single positive confirm button whose listener only dismisses, with no title.
     */
    public static AlertDialog showAlertDialog(final Context context, String message) {
        AlertDialogButton okbutton = new AlertDialogButton(Dialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return showAlertDialog(context, "", message, okbutton);
    }

    /**
     * @param context      写评论的
     * @param certaion     确定按钮的监听
     * @param cancel       取消按钮的监听
     */
    public static void showCommentDialog(final Context context, final View.OnClickListener certaion, final View.OnClickListener cancel) {

        // Shows the comment layout as a cancelable dialog and stretches its window to fill the
        // screen in both directions. Unlike the other methods it checks nothing about the context,
        // so the caller must pass a live one.
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tongue_comment, null);
        dialog.setContentView(view);
        dialog.show();
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    }

    /**
     * Like the two-argument showAlertDialog, except the positive confirm button runs the caller's
     * listener, and AlertDialog closes after that listener returns.
     */
    public static AlertDialog showAlertDialog(Context context, String message, DialogInterface.OnClickListener onOkButtonClickListener) {
        AlertDialogButton okbutton = new AlertDialogButton(Dialog.BUTTON_POSITIVE, "确定", onOkButtonClickListener);
        return showAlertDialog(context, "", message, okbutton);
    }
}
