/*
 * Shows a short message built from the layout_toast layout in two ways. setmPopWindow sets up this
 * PopupWindow with the message view: full width, 60dp tall, not focusable, with a transparent
 * background. It does not show the window; the caller displays it. showToastTop instead inflates a
 * fresh copy of the layout and shows it as a long Toast, placed down from the top edge by a
 * position keyword. dip2px converts dp to pixels for both paths.
 */
package com.dorreren.app_flutter.uitl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorreren.app_flutter.R;

public class PopUtil extends PopupWindow {
    private Context mContext;

    public PopUtil(Context context) {
        mContext = context;
    }

    /**
     * Each call inflates a new view and replaces the previous content view.
     */
    public void setmPopWindow(String message) {
        // 设置View
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_toast, null);
        TextView txtToastMessage=popupView.findViewById(R.id.txtToastMessage);
        txtToastMessage.setText(message);
        setContentView(popupView);
        // 设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight(dip2px(mContext, 60));
        // 设置其他属性
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    public  void showToastTop(String message,String position){
        Log.e("toast","显示toast");
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 引入window转换后的View
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_toast, null);
        TextView txtToastMessage=popupView.findViewById(R.id.txtToastMessage);
        txtToastMessage.setText(message);
        Toast toast=new Toast(mContext);
        // 设置一个自己的布局文件
        LinearLayout ll=popupView.findViewById(R.id.test);
        // Width is a fixed 800 pixels, not dp; height is 45dp converted to pixels.
        LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(800,dip2px(mContext,45));
        ll.setLayoutParams(layoutParams);
        toast.setDuration(Toast.LENGTH_LONG);
        // y is measured down from the top edge. A position other than "top", "center" or "bottom"
        // leaves it 0, the same as "top". A null position throws at equals.
        int y=0;
        if (position.equals("top")) {
                y=0;
        }else if(position.equals("center")){
                // For example, a display 1920 pixels tall gives 960 - 50 = 910.
                y=(wm.getDefaultDisplay().getHeight()/2)-50;
        }else if(position.equals("bottom")) {
                // On a 1920-pixel display this gives 1900, near the bottom edge.
                y=wm.getDefaultDisplay().getHeight()-20;
        }
        toast.setGravity(Gravity.TOP, 0,y );
        // Toast中设置View
        toast.setView(popupView);

        toast.show();
    }

    public static int dip2px(Context context, float dipValue) {
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 45dp at density 2.75 gives 123.75 + 0.5, truncated to 124.
        return (int) (dipValue * scale + 0.5f); // 四舍五入取整
    }

}
