/*
 * Shows each KeywordsData as a tappable label in a RecyclerView, where a tap plays out a short
 * exchange through C2CChatManagerKit. The keyword's name goes out with sendMessage, then a second,
 * local message carrying the keyword's link, or its content when the link is empty, is added with
 * sendLocalMessage. The adapter keeps the caller's list by reference, so item count and margins
 * follow that list at each bind.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.List;

public class ImKeywordsAdapter extends RecyclerView.Adapter<ImKeywordsAdapter.ViewHolder>{

    private List<KeywordsData> keywordsList;

    /**
     * Stores the given list as is; a null list makes getItemCount throw.
     */
    public ImKeywordsAdapter(List<KeywordsData> keywordsList){
        this.keywordsList = keywordsList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View keywordsView;
        TextView keywordsName;

        public ViewHolder(View itemView) {
            super(itemView);
            keywordsView = itemView;
            keywordsName = itemView.findViewById(R.id.keywordsName);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_keywords, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        KeywordsData keywords = keywordsList.get(position);
        holder.keywordsName.setText(keywords.getKeyWordsName());
        // The first item gets a 20-pixel left margin and the last a 20-pixel right margin, with 10
        // on inner edges; with one item only the position 0 branch runs, giving 20 left and 10
        // right. The cast needs the label's parent to be a LinearLayout.
        if (position==0){
            ((LinearLayout.LayoutParams)holder.keywordsName.getLayoutParams()).setMargins(20,20,10,20);
        }else if ((position+1)==keywordsList.size()){
            ((LinearLayout.LayoutParams)holder.keywordsName.getLayoutParams()).setMargins(10,20,20,20);
        }else {
            ((LinearLayout.LayoutParams)holder.keywordsName.getLayoutParams()).setMargins(10,20,10,20);
        }
        holder.keywordsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tapped name is sent first as the user's own text, before the reply is built.
                MessageInfo messageInfo = MessageInfoUtil.buildTextMessage(keywords.getKeyWordsName());
                messageInfo.setStatus(2);
                messageInfo.setGroup(true);
                C2CChatManagerKit.getInstance().sendMessage(messageInfo, false,null);
                // The link wins; content is used only when the link is null or empty, since
                // TextUtils.isEmpty covers both.
                String content = keywords.getKeyWordsLink();
                if (TextUtils.isEmpty(content)){
                    content = keywords.getKeyWordsContent();
                }
                MessageInfo message = MessageInfoUtil.buildTextMessage(content);
                // The reply is marked as not the user's own and goes to sendLocalMessage, not
                // sendMessage.
                message.setSelf(false);
                // Only types 3 and 4 attach the whole KeywordsData as extra; other types send
                // plain text.
                if(keywords.getKeyWordsType()==3 || keywords.getKeyWordsType()==4){
                    message.setExtra(keywords);
                }
                C2CChatManagerKit.getInstance().sendLocalMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywordsList.size();
    }
}
