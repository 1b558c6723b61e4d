/*
 * Binds a list of Msg rows to RecyclerView item views for the message detail screen, keeping its
 * own copy of the rows. The hosting activity replaces the rows with setDatas and then calls a
 * notify method itself. It also registers an OnItemClickListener that receives the clicked view
 * and its current position, which getItemObj turns back into a Msg. Each bound row shows the
 * formatted date, name, text and image, and hides two views for certain app ids.
 */
package com.galnovex.emm.hgclient.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MsgDetailRecyclerAdapter  extends RecyclerView.Adapter<MsgDetailRecyclerAdapter.MyViewHolder>{

	private Context mContext;
	private List<Msg> mDatas;

	/**
	 * setDatas copies the rows into a new list, so later changes to the caller's list are not seen
	 * here.
	 */
	public MsgDetailRecyclerAdapter(Context context, List<Msg> datas) {
		mContext = context;
		setDatas(datas);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.yyphgmessage_detail_item, viewGroup, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {

		// Listeners are attached at bind time, so a listener registered later takes effect only
		// for rows bound after that.
		if (mOnItemClickLitener != null) {
			myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The holder's position is read at click time rather than using i, because the
					// bound index can be out of date once rows move.
					int pos = myViewHolder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
				}
			});
			myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int pos = myViewHolder.getLayoutPosition();
					mOnItemClickLitener.onItemLongClick(myViewHolder.itemView, pos);
					return false;
				}
			});
		}
		Msg msg = mDatas.get(i);

		myViewHolder.msg_time.setText(DateUtils.getStandardTime(msg.getMessageDate(),true));
		//appId 为 "9999" 或 "0" 时隐藏 add_all 和底部分割线
		if(!TextUtils.isEmpty(msg.getAppId()) && ("9999".equals(msg.getAppId())||
				"0".equals(msg.getAppId()))) {
			myViewHolder.add_all.setVisibility(View.GONE);
			myViewHolder.bottom_line.setVisibility(View.GONE);
		}else {
			// Both branches set visibility because holders are recycled: a holder that hid these
			// views for app "9999" would otherwise stay hidden for an ordinary app.
			myViewHolder.add_all.setVisibility(View.VISIBLE);
			myViewHolder.bottom_line.setVisibility(View.VISIBLE);
		}

		myViewHolder.msg_name.setText(msg.getMessageInfo());

		myViewHolder.msg_title.setText(msg.getMessageName());

		x.image().bind(myViewHolder.messageImage, msg.getMessageImage());

	}

	@Override
	public int getItemCount() {
		// Returns 0 while no list is set; after construction mDatas is never null.
		return mDatas == null ? 0 : mDatas.size();
	}


	public Msg getItemObj(int i){
		return mDatas.get(i);
	}

	
	class MyViewHolder extends RecyclerView.ViewHolder {

		public TextView msg_time;
		public TextView msg_title;
		public TextView msg_name;
		public ImageView messageImage;
		public TextView msg_subscript;
		public TextView bottom_line;
		public View add_all;
		/**
		 * Child views are looked up once per holder, so each bind only sets their content.
		 */
		public MyViewHolder(View itemView) {
			super(itemView);

			msg_time =  (TextView) itemView.findViewById(R.id.msg_time);
			msg_title = (TextView) itemView.findViewById(R.id.msg_title);
			msg_name = (TextView) itemView.findViewById(R.id.msg_name);
			messageImage = (ImageView) itemView.findViewById(R.id.picture);
			msg_subscript = (TextView) itemView.findViewById(R.id.msg_subscript);
			bottom_line = (TextView) itemView.findViewById(R.id.bottom_line);
			add_all = itemView.findViewById(R.id.add_all);
		}

	}
	
	/**
	 * position must lie between 0 and the current size, or List.add throws.
	 */
	public void addData(int position,Msg content){
		mDatas.add(position, content);
		
		notifyItemInserted(0);
		// Marks every row as changed, so each visible holder is rebound with its new position.
		notifyItemRangeChanged(0,getItemCount());
	}
	
	
	public void setDatas(List<Msg> datalist){

		// datalist must not be null, since addAll(null) throws. Clearing before copying means that
		// passing the same rows twice leaves one copy, not two.
		if(mDatas == null)
			this.mDatas = new ArrayList<>();
		//防止增加 相同的对象
		mDatas.clear();
		mDatas.addAll(datalist);
	}
	
	
	/**
	 * 存放接口列表
	 */
	public interface OnItemClickListener{
		/**
		 * pos is the holder's layout position at the moment of the click.
		 */
		void onItemClick(View view,int pos);
		void onItemLongClick(View view,int pos);
	}
	private OnItemClickListener mOnItemClickLitener;
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.mOnItemClickLitener = onItemClickListener;
	}
	
}
