/*
 * Shows the invite-income screen: invited count, total and stage income, stage progress, and
 * today's and yesterday's income panels, plus the inviter's profile once one exists. onViewCreated
 * looks up every view and only then registers this fragment with the shared UserContext for invite
 * and points updates. Those callbacks write into the cached views, and onDestroy unregisters both
 * listeners. Taps on several views route through one onClick switch that opens pages, popups or
 * help dialogs, or expands and collapses the yesterday panel.
 */
package net.caltano.dragon.invite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.caltano.conf.UnitUtils;
import net.caltano.conf.alert.DialogInfo;
import net.caltano.conf.user.AccountInfo;
import net.caltano.conf.user.BonusInfo;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.home.ProgressViewHolder;
import net.caltano.dragon.account.InviteCodeFragment;
import net.caltano.dragon.invite2.InviteFragment;
import net.caltano.fragment.BaseFragment;
import net.caltano.util.ViewUtils;
import net.caltano.view.ProfileImageView;

public class IncomeFragment extends BaseFragment implements View.OnClickListener, UserContext.InviteListener, UserContext.PointsListener {

    private TextView invitedText;
    private UserContext userManager;
    private TextView pointsText;
    private TextView levelText;
    private ProgressBar progressBar;
    private ProgressViewHolder promotionCard;
    private TextView speedText;
    private ProfileImageView avatarView;
    private TextView nameText;
    private IncomePanel todayPanel;
    private IncomePanel yesterdayPanel;
    private TextView expandButton;
    private View inviteCodeView;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_income;
    }

    @Override
    public void onPointsChanged(BonusInfo info) {
        // Bonus progress refreshes on every points update, whether or not an inviter is known.
        promotionCard.setProgress(info.getBonusProgress());

        // A non-null parent account means this user already has an inviter, so the entry for
        // entering an invite code is hidden and the inviter's name and avatar are shown. With
        // null, the existing views are left as they are.
        AccountInfo parentAccount=userManager.getParentInfo();
        if (parentAccount !=null){
            inviteCodeView.setVisibility(View.GONE);
            nameText.setText(parentAccount.getUsername());
            ViewUtils.loadImage(avatarView,parentAccount.getProfile());
        }
    }

    @Override
    public void onInviteStatsChanged(InviteStats info) {
        // The empty-string concatenation turns the int count into text, so setText takes a string
        // rather than the int resource-id overload.
        invitedText.setText(""+info.getInvited());
        todayPanel.bind(info.getToday());
        yesterdayPanel.bind(info.getYesterday());
        pointsText.setText(UnitUtils.formatYuan(info.getPoints()));
        // The int level is formatted with the same money formatter as points.
        levelText.setText(UnitUtils.formatYuan(info.getLevel()));
        // An empty or null speed keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(info.getSpeed())){
            speedText.setText(info.getSpeed());
        }
        // The fraction is scaled to ten-thousandths before truncation, for example 0.4567 becomes
        // 4567 and 0.25 becomes 2500.
        progressBar.setProgress((int) (10000*info.getProgress()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This view also displays the invited count, so tapping the number opens the
            // invite-code page.
            case R.id.income_invite:
                MainActivity.showPage(new InviteCodeFragment());
                break;
            case R.id.invite_qr_code:
                MainActivity.showPage(new InviteShareFragment());
                break;
            case R.id.invite_rules:
                // 点击收益说明按钮时，弹出说明窗口
                MainActivity.showPopup(new InviteIncomeDescFragment());
                break;
            case R.id.invite_speed:{
                // Shows the stage-goal help: funds move to the wallet the next day, and income
                // equals direct plus spread friend activity income times the stage multiplier.
                DialogInfo info =new DialogInfo("阶段目标说明","","我知道了");
                info.setMessage("1、次日资金将会划入钱包，可提现。\n\n" +
                        "2、所处的阶段越高，额外倍率收益越多，当前收益=(直邀好友活跃收益+扩散好友活跃收益)*阶段倍率。\n\n" +
                        "3、因数据量较大，阶段倍率数值次日凌晨3点左右更新。");
                showDialog(info);
                break;
            }
            case R.id.invite_total_help:{
                // Shows the total-income help, which explains how friend activity income is
                // computed and that totals may display with a delay.
                DialogInfo info =new DialogInfo("当前总收益说明","","我知道了");
                info.setMessage("总收益来源于好友活跃收益，好友活跃收益根据直邀好友、扩散好友的活跃时间、" +
                        "看视频次数、邀请好友数等因素综合计算，直邀好友、扩散好友越多，每天坐享活跃收益越多。1个直邀好友＝2个扩散好友。\n\n" +
                        "总收益实时更新，但于由系统数据量较大，可能存在稍微延迟展示的现象，请耐心等待。");
                showDialog(info);
                break;
            }
            case R.id.invited_speed:{
                // The selected state is the only record of whether the yesterday panel is
                // expanded. Selected shows the collapse label and the panel, and unselected shows
                // the expand label and hides it.
                expandButton.setSelected(!expandButton.isSelected());
                boolean selected=expandButton.isSelected();
                expandButton.setText(selected?"收起":"展开");
                if (selected){
                    yesterdayPanel.show();
                }else {
                    yesterdayPanel.hide();
                }
                break;
            }
            case R.id.invite_code:
                MainActivity.showPage(new InviteFragment());
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Both removals pair with the add calls at the end of onViewCreated, so UserContext holds
        // no reference to this fragment after destruction.
        super.onDestroy();
        userManager.removeInviteListener(this);
        userManager.removePointsListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress bar, speed and avatar views are cached here because the listener callbacks
        // write into them.
        invitedText=(TextView)view.findViewById(R.id.income_invite);
        userManager=UserContext.getInstance(getContext());
        pointsText=(TextView)view.findViewById(R.id.income_points);
        levelText=(TextView)view.findViewById(R.id.income_level);
        progressBar=(ProgressBar)view.findViewById(R.id.income_expand);
        speedText=(TextView)view.findViewById(R.id.invite_speed);
        avatarView=(ProfileImageView)view.findViewById(R.id.invited_user_image);
        nameText=(TextView)view.findViewById(R.id.invited_user_nick);

        view.findViewById(R.id.income_invite).setOnClickListener(this);
        view.findViewById(R.id.invite_qr_code).setOnClickListener(this);

        // Kept as a field so onPointsChanged can hide it once an inviter exists.
        inviteCodeView=view.findViewById(R.id.invite_code);

        view.findViewById(R.id.invite_rules).setOnClickListener(this);
        view.findViewById(R.id.invite_total_help).setOnClickListener(this);
        inviteCodeView.setOnClickListener(this);
        speedText.setOnClickListener(this);

        // The today container holds the expand toggle and also serves as the root of the today
        // IncomePanel.
        View todayContain=view.findViewById(R.id.invite_today_speed);

        ViewUtils.setTextById(todayContain,R.id.speed_title,"今日好友给我赚钱");
        expandButton=(TextView)todayContain.findViewById(R.id.invited_speed);
        // The toggle is made visible only in the today container, which gives that panel a control
        // for expanding yesterday's figures.
        expandButton.setVisibility(View.VISIBLE);

        expandButton.setOnClickListener(this);

        promotionCard =new ProgressViewHolder(view.findViewById(R.id.income_card));

        todayPanel =new IncomePanel(todayContain);
        yesterdayPanel =new IncomePanel(view.findViewById(R.id.invited_old_speed));

        // Registration comes last so that any callback arrives after every field it touches has
        // been assigned.
        userManager.addInviteListener(this);
        userManager.addPointsListener(this);
    }
}
