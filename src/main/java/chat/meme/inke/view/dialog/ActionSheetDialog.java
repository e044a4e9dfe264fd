/*
 * Builds a bottom-anchored iOS-style action sheet: an optional title, a list of coloured text rows
 * and a cancel row. The constructor takes the default display; create() inflates the layout and
 * makes the Dialog, and it must run before setTitle, setCancelable, setCanceledOnTouchOutside or
 * show, which all use views and the dialog it creates. addItem only collects SheetItems. show()
 * rebuilds the rows from that list, choosing each row's rounded background from its position and
 * whether a title is set. Tapping a row calls its listener with the row's 1-based index and then
 * dismisses the dialog.
 */
package chat.meme.inke.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.meme.china.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage:
 * <pre>
 * new ActionSheetDialog(MainActivity.this)
 * .create()
 * .addItem("拍照", ActionSheetDialog.SheetItemColor.Blue,new OnSheetItemClickListener()
 * {
 *
 * public void onClick(int which) {}
 * }).addItem("打开相册",...)
 * .show()
 * </pre>
 */
public class ActionSheetDialog {
    public enum SheetItemColor {
        /**
         * Hex strings are turned into colours with Color.parseColor when rows are built.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are shared across the process, so a new name here changes that colour for
         * every sheet.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private LinearLayout contentLayout;
    private ScrollView scrollView;

    private boolean hasTitle = false;

    private List<SheetItem> sheetItems;

    private Display display;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public ActionSheetDialog create() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_actionsheet, null);
        // Forces the sheet to the full display width; Display.getWidth is deprecated, hence the
        // suppression.
        view.setMinimumWidth(display.getWidth());

        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets pins the sheet to the screen's bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // hasTitle is read only while show() builds rows, so it affects backgrounds only if set
        // before show.
        hasTitle = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addItem(String item, SheetItemColor color,
                                     OnSheetItemClickListener listener) {
        if (sheetItems == null) {
            sheetItems = new ArrayList<SheetItem>();
        }
        sheetItems.add(new SheetItem(item, color, listener));
        return this;
    }

    /* reset layout manually. */
    private void populateItems() {
        if (sheetItems != null && sheetItems.size() > 0) {
            int size = sheetItems.size();

            // Seven or more rows cap the scroll area at half the display height, so long lists
            // scroll instead of covering the screen.
            if (size >= 7) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                params.height = display.getHeight() / 2;
                scrollView.setLayoutParams(params);
            }

            // add items into contentLayout dynamically.
            for (int i = 1; i <= size; i++) {
                // Indexes are 1-based: the first added item reports onClick(1).
                final int index = i;
                SheetItem sheetItem = sheetItems.get(i - 1);
                String strItem = sheetItem.name;
                SheetItemColor color = sheetItem.color;
                final OnSheetItemClickListener listener = sheetItem.listener;

                TextView textView = new TextView(context);
                textView.setText(strItem);
                textView.setTextSize(18);
                textView.setGravity(Gravity.CENTER);

                // Backgrounds with three rows: without a title they are top, middle, bottom; with
                // a title, middle, middle, bottom. A single row gets the bottom style under a
                // title and the single style otherwise.
                if (size == 1) {
                    if (hasTitle) {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                    }
                } else {
                    if (hasTitle) {
                        if (i >= 1 && i < size) {
                            textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                        } else {
                            textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                        }
                    } else {
                        if (i == 1) {
                            textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                        } else if (i < size) {
                            textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                        } else {
                            textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                        }
                    }
                }

                // A null colour falls back to Blue.
                if (color == null) {
                    textView.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
                } else {
                    textView.setTextColor(Color.parseColor(color.getName()));
                }

                // 高度可调整
                float scale = context.getResources().getDisplayMetrics().density;
                // 45 dp in pixels, rounded: density 2.0 gives 90.5, truncated to 90 px.
                int height = (int) (45 * scale + 0.5f);
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height));
                textView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener runs before the dialog is dismissed.
                        listener.onClick(index);
                        dialog.dismiss();
                    }
                });

                contentLayout.addView(textView);
            }
        }
    }

    public void show() {
        // Clears rows from an earlier show so calling show again does not duplicate them.
        contentLayout.removeAllViews();
        populateItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public class SheetItem {
        String name;
        OnSheetItemClickListener listener;
        SheetItemColor color;

        public SheetItem(String name, SheetItemColor color,
                         OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
