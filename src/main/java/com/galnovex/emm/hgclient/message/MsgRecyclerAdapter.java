package com.galnovex.emm.hgclient.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class MsgRecyclerAdapter extends RecyclerView.Adapter<MsgRecyclerAdapter.MyViewHolder> {

	private Context mContext;
	private List<Msg> mDatas;
	private MsgDBSql sql;

	public MsgRecyclerAdapter(Context context, List<Msg> datas, MsgDBSql sql) {
		mContext = context;
		this.sql = sql;
		setDatas(datas);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.yypmessage_item, viewGroup, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {

		if (mOnItemClickLitener != null) {
			myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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

		myViewHolder.msg_time.setText(DateUtils.getStandardTime(msg.getMessageDate(), false));

		myViewHolder.msg_name.setText(msg.getMessageName());

		myViewHolder.msg_subscript.setText(msg.getMessageInfo());

		long cont = sql.orderByCont(null, "appId", WhereBuilder.b("appId", "=", msg.getAppId()).and("isRead", "=", "1").and("userId","=",msg.getUserId()));
		if (cont>0){
			myViewHolder.msg_cont.setVisibility(View.VISIBLE);
			myViewHolder.msg_cont.setText(""+cont);
		}else{
			myViewHolder.msg_cont.setVisibility(View.INVISIBLE);
		}

		x.image().bind(myViewHolder.messageImage, msg.getMessageImage());
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		public TextView msg_time;
		public TextView msg_name;
		public TextView msg_subscript;
		public TextView msg_cont;
		public ImageView messageImage;

		public MyViewHolder(View itemView) {
			super(itemView);

			msg_time = (TextView) itemView.findViewById(R.id.msg_time);
			msg_name = (TextView) itemView.findViewById(R.id.msg_name);
			msg_subscript = (TextView) itemView.findViewById(R.id.msg_subscript);
			msg_cont = (TextView) itemView.findViewById(R.id.msg_cont);
			messageImage = (ImageView) itemView.findViewById(R.id.picture);
		}

	}

	public void addData(int position, Msg content) {
		mDatas.add(position, content);
		notifyItemInserted(0);
		notifyItemRangeChanged(0, getItemCount());
	}

	public void removeData(int position) {
		mDatas.remove(position);
		if (getItemCount() == 0){
			notifyDataSetChanged();
		}else{
			notifyItemRemoved(position);
			notifyItemRangeChanged(0, getItemCount());
		}

	}


	synchronized public void setDatas(List<Msg> datas) {

		if (mDatas == null)
			this.mDatas = new ArrayList<>();
		//防止增加 相同的对象
		mDatas.clear();
		mDatas.addAll(datas);
	}


	/**
	 * 存放接口列表
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int pos);

		void onItemLongClick(View view, int pos);
	}

	private OnItemClickListener mOnItemClickLitener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickLitener = onItemClickListener;
	}
}
