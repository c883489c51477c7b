/*
 * Binds each stored account to a swipeable list row showing an avatar, a name, a masked mobile and
 * a check mark on the account whose token matches the saved one. Tapping a row saves that account
 * as current, asks the account provider to refresh and pops back to the first screen. The row's
 * delete area hands the bean to the IDeleteCall set by the hosting screen, unless it is the last
 * account.
 */
package com.dt.login.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.library.framework.toast.DCToastUtils;
import com.dalverix.library.framework.utils.MobileUtil;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.dalverix.library.framework.widgets.recyclerview.BaseAdapter;
import com.dalverix.library.framework.widgets.recyclerview.ViewHolder;
import com.dalverix.library.sdk.glide.BaseGlideLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.dt.cache.sp.SPFactory;
import com.dt.login.R;
import com.dt.login.entity.UserInfoBean;
import com.dt.router.RouterHelper;
import com.dt.router.provider.IAccountProvider;

public class AccountAdapter extends BaseAdapter<UserInfoBean> {

    private Context context;

    public AccountAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void onBind(final ViewHolder holder, int position) {
        // The position is taken from the holder, so the bean matches the row as it is currently
        // laid out.
        int itemPosition = holder.getLayoutPosition();
        //获取当前展示的用户
        final UserInfoBean userInfoBean = getData().get(itemPosition);
        ImageView headImg = (ImageView) holder.findView(R.id.module_user_account_avatar);
        // A missing heading falls back to headImg and is written into the bean itself, so the bean
        // keeps it afterwards.
        if ( TextUtils.isEmpty(userInfoBean.getHeading())){
            userInfoBean.setHeading(userInfoBean. getHeadImg());
        }
        if (!TextUtils.isEmpty(userInfoBean.getHeading())) {
            BaseGlideLoader.getInstance().displayCircleImage(context, userInfoBean.getHeading(), R.mipmap.module_user_default_icon, headImg);
        } else {
            // With no avatar URL, the bundled default icon is drawn with the same circular crop.
            Glide.with(context).asDrawable().load(R.mipmap.module_user_default_icon)
                    .apply(RequestOptions.circleCropTransform())
                    .into(headImg);
        }

        String mobile = userInfoBean.getMobile();
        String nickName = userInfoBean.getName();

        // Name fallback: a mobile ending in 5678 gives "用户5678", using its last four digits; a
        // missing or shorter mobile gives "未知用户".
        if (TextUtils.isEmpty(nickName)){
            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 4)
                nickName = "用户"+mobile.subSequence(mobile.length() - 4, mobile.length()).toString();
            else nickName = "未知用户";
        }

        //显示名称
        holder.findView(R.id.module_user_account_name, TextView.class).setText(nickName);
        //显示号码
        holder.findView(R.id.module_user_account_mobile, TextView.class)
                .setText(MobileUtil.mobileMiddleHide(userInfoBean.getMobile() == null ? "" : userInfoBean.getMobile()));

        //切换当前用户
        holder.findView(R.id.module_user_rel_account_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //替换用户信息 及token
                if (!TextUtils.equals(SPFactory.createUserSP().getToken(),userInfoBean.getToken())) {
                    // The token and the bean are saved only when the tapped account is not already
                    // current; in either case the stack then returns to its first screen.
                    SPFactory.createUserSP().saveToken(userInfoBean.getToken());
                    SPFactory.createUserSP().saveUser(userInfoBean);
                    //重新进行拉去用户信息等
                    try {
                        // Any failure to find the provider or to refresh is printed and ignored,
                        // so the switch still completes.
                        RouterHelper.getInstance().findRouterServer(IAccountProvider.class).refreshData();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                UIStackHelper.getInstance().popToFirst();
                // Redrawing moves the check mark, which each bind decides by comparing the row's
                // token with the saved one.
                notifyDataSetChanged();
            }
        });
        //已选中
        ImageView imageView = holder.findView(R.id.module_user_account_selected, ImageView.class);
        if (userInfoBean.getToken().equals(SPFactory.createUserSP().getToken())){
            imageView.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.GONE);
        }
        //item 右侧删除
        holder.findView(R.id.frame_item_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last remaining account cannot be deleted: the swipe is closed and a warning
                // is shown instead of calling back.
                if ( getData()!=null&&getData().size()==1){
                    ((SwipeLayout) holder.itemView).close();
                    DCToastUtils.show( context.getString(R.string.module_user_account_delete_warn));
                    return;
                }
                // The holder's position at tap time is passed, since earlier removals may have
                // shifted rows after binding.
                callBack.delete(userInfoBean, holder.getLayoutPosition());
            }
        });


    }

    /**
     * 创建item
     * @param parent viewgroup 父布局
     * @param viewType 类型　
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_user_item_account, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Set by the hosting screen before the rows are shown; every delete tap is sent to it.
     */
    private IDeleteCall callBack;

    public void setCallBack(IDeleteCall callBack) {
        this.callBack = callBack;
    }

    public interface IDeleteCall {
        void delete(UserInfoBean userInfoBean, int position);
    }


}
