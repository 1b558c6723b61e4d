/*
 * Adapts a JSON array of groups, each holding a nested array of children, into an expandable
 * floating list view, and also acts as that list's binder. dataBinding reads the group array from
 * the data source through getValue, and dataAll parses it, stamps section letters, restores
 * expansion and optionally resizes the list. The view then pulls rows through getGroupView and
 * getChildView, which bind each row's control tree and registered binders to the matching group or
 * child object. The comma-separated bind field is shared throughout: its first part names the
 * group array and its second names each group's child array. setControl must run before
 * dataBinding, since dataAll uses the view.
 */
package com.galnovex.uap.um.binder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.floating.AZGroupList;
import com.galnovex.uap.um.control.floating.FloatingExpBaseListAdapter;
import com.galnovex.uap.um.control.floating.SideBar;
import com.galnovex.uap.um.control.floating.UMFloatingExpandListViewBase;
import com.galnovex.uap.um.control.list.XListItemView;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.XJSON;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class GroupListBinder  extends BaseExpandableListAdapter implements IBinder,IBinderGroup {
	
	
	/** 组件ID键值 */
	public static final int IDRES = 2146566144;
	
	public static final String IDREVALUE = "*";

	/**
	 * Inner list view; AZGroupList containers are unwrapped in setControl.
	 */
	private UMFloatingExpandListViewBase mView;
	/** 数据源 */
	protected ArrayList<JSONObject> mDataGroup;
	/** 存储所有Binder的集合 */
	protected SimpleBinderGroup mGroup = new SimpleBinderGroup();
	
	/**
	 * Inner text binder that holds this adapter's bind info, data source and control; the IBinder
	 * methods below delegate to it.
	 */
	private UMBinder binder=null;
	private boolean mIsAutoCollect = true;

    /**
     * Per-group expansion flags, taken lazily from the view's own state so both share one array;
     * getGroupView records each group's current state here.
     */
    SparseArray<Boolean> mExp;

	public GroupListBinder() {
		this.mDataGroup = new ArrayList<JSONObject>();
		binder=new UMTextBinder(null);

	}

	public GroupListBinder(IUMContextAccessor ac) {
		binder=new UMTextBinder(ac);
	}
	
	@Override
	public int getGroupCount() {
		// A null data list yields zero groups rather than an exception.
		int i = 0;
		try{
			if (mDataGroup!=null)
			i = mDataGroup.size();
			else
				i=0;
		}
		catch(Exception ex){
			
		}
	
		return i;
	}
	
	
	/**
	 * Maps a group and child pair (child -1 meaning the group header) to a flat row index where
	 * each header precedes its children. With child counts [2,3,1]: group 1 header gives 2+1=3,
	 * group 1 child 0 gives 2+0+2=4, and group 2 header gives 2+(3+1)+1=7.
	 */
	public int getRowIndex(int mGroupIndex,int mChildIndex){
		int rowIndex=0;
		
		if(mGroupIndex!=0){
			for(int i=0;i<mGroupIndex;i++){
			if (i==0)	rowIndex+=this.getChildrenCount(i);
			else
				rowIndex+=this.getChildrenCount(i)+1;
			}	
			
			
			if(mChildIndex==-1)	
				rowIndex++;
			else
				rowIndex+=(mChildIndex+2);
			
		}
		
		else
		{
			if(mChildIndex!=-1)
				rowIndex+=(mChildIndex+1);
		}
		return rowIndex;
	}
	
	public Object getGroup(int groupPosition) {
		// With the side bar shown, the group is first tagged with the letter at its position, so
		// getPositionForSection can match it; groups past the letter table keep their existing
		// section.
		if(mView.isShowBar()){
			try {
				if(SideBar.letters.length>0){
					if(groupPosition<SideBar.letters.length){
						mDataGroup.get(groupPosition).put("section",SideBar.letters[groupPosition]);
					
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return groupPosition < mDataGroup.size() ? mDataGroup.get(groupPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public int getCount() {
		int cont=0;
		for(int i=0;i<getGroupCount();i++){
			cont+=this.getChildrenCount(i);
		}
		// Total rows counts one header per group plus all children.
		return getGroupCount()+cont;
	}

	/**
     * 通过字符串获取索引
     */
    public int getPositionForSection(String section) {
    	// Returns the first group whose section matches, -1 if none does, and 0 when there is no
    	// data yet.
    	if(mDataGroup!=null){
    		for (int i = 0; i < mDataGroup.size(); i++) {
                    if (mDataGroup.get(i).optString("section").equals(section))
                            return i;
                }
                return -1;
            }else
            	return 0;
       
    }

	@Override
	public View getGroupView( int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		 SparseArray<View> viewHolder=null;
		if (mExp == null) {
            //初始化我们的数组，探测那些展开
			mExp = mView.getExpandGroup();
        }
		 // Records the state the list passes in, so a later dataAll keeps it.
		 mExp.put(groupPosition, isExpanded);
		XListItemView rsView;
		// A new row gets the group template (item type 0) and its binders, stored under key 0 of a
		// SparseArray attached to the row; a recycled row only needs its group index updated and
		// its delete swipe closed.
		if (convertView == null) {
			rsView = XListItemView.createGroup(this.mView,-1,groupPosition,true);
            SparseArray<SimpleBinderGroup> groups=new SparseArray<SimpleBinderGroup>();
            SimpleBinderGroup group=new SimpleBinderGroup();
            View rsViewSubItem = mView.getItemView(0, group, groupPosition);
            rsView.addView(rsViewSubItem);
            rsView.setViewMove(rsViewSubItem);
            groups.put(0, group);
            rsView.setTag(viewHolder);
            rsView.setBinderGroup(groups);
        } else {
        	Log.d("getview", "use old");
            rsView=(XListItemView) convertView;
            rsView.setmGroupIndex(groupPosition);
            rsView.closeDeleteStatus();
        }
		SimpleBinderGroup g=rsView.getBinderGroup().get(0);	
		//binder绑定
		controlDataBinding(rsView,groupPosition,-1);
		this.runGroup(g, rsView, groupPosition);
		if(this.mView.getProperty("onitemcreate")!=null){
			this.toJSMethodGroup(groupPosition, getGroup(groupPosition));
		}
		return rsView;
	}
	
	/**
	 * 控件树绑定
	 * */
	public void controlDataBinding(View parent,int groupPosition,int childPosition){
		//递归控件树，对所有控件进行DataBinding调用
		if (parent instanceof IBindingAble){
			IBinder binder =((IBindingAble)parent).getBinder();
			int star=(int)System.currentTimeMillis();
			if (binder != null && binder.getBindInfo() != null){
				binder.setAutoCollect(true);
				// The adapter's bind field is split into group array and child array names.
				String[] bindfields=this.getBindInfo().getBindField().split(",");
				String cbf=binder.getBindInfo().getOriginField().trim();
			
				// A control without an origin field binds straight to the whole group object, even
				// in a child row.
				if(TextUtils.isEmpty(cbf) || bindfields==null){
					cbf=binder.getBindInfo().getBindField();
					JSONObject sss=mDataGroup.get(groupPosition);
					binder.setDataSource(new XJSON(new XJSON(sss)));					
				}else{
					// Otherwise the origin field is rewritten into a context path: with
					// "list,items" and origin "name", group 2 child 1 becomes
					// "list[2].items[1].name" and a header becomes "list[2].name", resolved
					// against the view's context.
					if(childPosition!=-1){
						cbf=bindfields[0]+"["+groupPosition+"]."+bindfields[1]+"["+childPosition+"]."+cbf;						     
					}else{
						cbf=bindfields[0]+"["+groupPosition+"]."+cbf;					
					}
					binder.getBindInfo().setBindField(cbf);
					binder.setDataSource((IUMContextAccessor)this.mView.getContext());
				}
				binder.dataBinding();			
			}
			int end=(int)System.currentTimeMillis();	
			Log.v("GroupListbindr","组 ："+groupPosition+"，子 ："+childPosition+"用时 ： "+(end-star));
		}
		
		if (parent instanceof ViewGroup){
				ViewGroup p=(ViewGroup)parent;
				for(int i=0;i<p.getChildCount();i++){
					controlDataBinding(p.getChildAt(i),groupPosition,childPosition);
				}
			}
	}
	
	/**
	 * 子集绑定
	 * */
	public void runChild(SimpleBinderGroup group,XListItemView rsView,int groupPosition,int childPosition){
		for (IBinder binder : group.values()) {
	            if (binder != null) {
	            	try {
	            		String bindField=this.binder.getBindInfo().getBindField().split(",")[1];
	            		JSONObject sss=mDataGroup.get(groupPosition);
				    	// A missing child array throws and is only logged, leaving that binder's
				    	// previous source in place.
				    	JSONArray array=(JSONArray) sss.get(bindField);
						binder.setDataSource(new XJSON(array.getJSONObject(childPosition)));
					} catch (JSONException e) {
						e.printStackTrace();
					}				
	                
	                View ctl = binder.getControl();
	                if (ctl != null) {
	                    binder.dataBinding();
	                    if (ctl instanceof IBindingAble)
	                        ((IBindingAble) ctl).setBinder(binder);
	                }				              
	            }
	        }
	}
	
	/**
	 * 组绑定
	 * */
	public void runGroup(SimpleBinderGroup group,XListItemView rsView,int position){
		for (IBinder binder : group.values()) {
	            if (binder != null) {
	            	binder.setDataSource(new XJSON((JSONObject)getGroup(position)));	            		
	                
	                View ctl = binder.getControl();
	                if (ctl != null) {
	                    binder.dataBinding();
	                    if (ctl instanceof IBindingAble)
	                        ((IBindingAble) ctl).setBinder(binder);
	                }				              
	            }
	        }
	}

	/**
	 * The child array is the group field named after the comma; if it is missing, the
	 * JSONException is logged and the group shows no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int length=0;
		try {
			String bindField=binder.getBindInfo().getBindField().split(",")[1];
			JSONArray obj=mDataGroup.get(groupPosition).getJSONArray(bindField);
			length=obj.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return length;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		Object o=null;		
		try {
			String bindField=binder.getBindInfo().getBindField().split(",")[1];
			// Child position -1 returns the whole child array instead of one element.
			if(childPosition==-1)
				o=mDataGroup.get(groupPosition).getJSONArray(bindField);
			else
				o=mDataGroup.get(groupPosition).getJSONArray(bindField).getJSONObject(childPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
		
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids repeat across groups; hasStableIds returns false so the list does not rely on them.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		 SparseArray<View> viewHolder=null;
		XListItemView rsView;
		 // Child rows use template 1; the group and child indexes are set after both branches
		 // because recycled rows may come from another group.
		 if (convertView == null) {
	            rsView = XListItemView.createGroup(this.mView,-1,groupPosition,false);
	            SparseArray<SimpleBinderGroup> groups=new SparseArray<SimpleBinderGroup>();
	            SimpleBinderGroup group=new SimpleBinderGroup();
	            View rsViewSubItem = mView.getItemView(1, group,groupPosition);
	            rsView.addView(rsViewSubItem);
	            rsView.setViewMove(rsViewSubItem);
	            groups.put(0, group);
	            rsView.setTag(viewHolder);
	            rsView.setBinderGroup(groups);
	        } else {
	        	Log.d("getview", "use old");
	            rsView=(XListItemView) convertView;
	            rsView.closeDeleteStatus();
	        }
		 
		rsView.setGroupIndex(groupPosition,childPosition);
		
		SimpleBinderGroup g=rsView.getBinderGroup().get(0);	
		controlDataBinding(rsView,groupPosition,childPosition);
		this.runChild(g, rsView, groupPosition,childPosition);
		if(this.mView.getProperty("onitemcreate")!=null){
			this.toJSMethodChild(groupPosition, childPosition, this.getChild(groupPosition, childPosition));
		}
		return rsView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	

	@Override
	public void setControl(View v) {
		// The inner binder keeps the view as passed in, while the adapter uses the unwrapped list
		// view, wrapped in FloatingExpBaseListAdapter.
		if(v instanceof AZGroupList){
			mView=((AZGroupList) v).getListView();
		}else{
			mView=(UMFloatingExpandListViewBase)v;
		}
		FloatingExpBaseListAdapter wrapperAdapter=new FloatingExpBaseListAdapter(this);
		mView.setAdapter(wrapperAdapter);
		 binder.setControl(v);
	}

	/**
	 * Replaces the groups with the parsed array; an empty array just clears them. Malformed JSON
	 * throws before anything is cleared.
	 */
	public void dataAll(String value)  throws JSONException {
		//进行数据解析并绑定
		if (mDataGroup == null)
			mDataGroup = new ArrayList<JSONObject>();
		if(mDataGroup != null){
			JSONArray obj=new JSONArray(value);
			
			
			if(obj.length()!=0){
				mDataGroup.clear();				
				for(int i=0;i<obj.length();i++){
					JSONObject item=(JSONObject) obj.getJSONObject(i);
					// Only the first letters.length groups get a section letter.
					if(i<SideBar.letters.length)
						item.put("section",SideBar.letters[i]);
					mDataGroup.add(item);
				}			
				
				if (mExp == null) {
		            //初始化我们的数组，探测那些展开
					mExp = mView.getExpandGroup();
		        }
				boolean isExpand=mView.isIsshrinklist();
				for (int i = 0; i < this.getGroupCount(); i++) {
					// A group expands when its saved flag says so, defaulting to the view's
					// not-collapsed setting for unseen groups, or always when the list is not a
					// shrink list.
					if(mExp.get(i, !mView.isCollapsed())||!isExpand){
						mView.expandGroup(i);
					}
			    }	
				
				if(mView.getAdaptiveHeight()){
					this.getAdatperHeight(mView);
				}
				
			}else{
				mDataGroup.clear();								
			}
		}	
			   
	}
	/*自适应高度*/
	private void getAdatperHeight(UMFloatingExpandListViewBase view){
		int groupcount=getGroupCount();
		int childcount=0;
		for(int i= 0 ;i<groupcount;i++){
			childcount+=getChildrenCount(i);			
		}
		View group=this.mView.getItemView(0, new SimpleBinderGroup(), 0);
		View child=this.mView.getItemView(1, new SimpleBinderGroup(), 1);
		
		int groupH=viewAdapterHeight(group);
		int childH=viewAdapterHeight(child);
		
		int h=groupH*groupcount+childH*childcount;
		if(h>0){
			int headerHeight=0;
			if(mView.getHeaderViewsCount()==2){
				if(mView.getmHeader()!=null){
					headerHeight=mView.getmHeader().getLayoutParams().height;
				}
			}
			h=h+headerHeight;
			//获取父容器的layoutParam
			mView.setRealHeight(h);
			// The height is written into the parent FrameLayout's layout params, so the list's
			// parent must be a FrameLayout.
			FrameLayout parent=(FrameLayout) mView.getParent();
			ViewGroup.LayoutParams lP=parent.getLayoutParams();
			lP.height=h;
			mView.requestLayout();
		}
	}
	/*自适应高度*/
	public int viewAdapterHeight(View group){
		ViewGroup.LayoutParams lp= null;
		
		if(group instanceof ViewGroup){
			ViewGroup vg=(ViewGroup) group;
			lp=vg.getLayoutParams();
		}
		
		return lp.height;
	}
	/**
	 *子节点回传Onitemcreate
	 * 
	 * */
	private void toJSMethodChild(int groupPosition,int childPosition,Object row){
		// Sends onitemcreate to the list's control with itemtype "child", the child row object and
		// both indexes; a failed put is logged and the partial object is still sent.
		UMEventArgs args =  ActionProcessor.getUMEventArgs(this.mView);
        JSONObject obj=new JSONObject();
		try {			
			obj.put("itemtype", "child");
			obj.put("row", row);
			obj.put("childindex", childPosition);
			obj.put("groupindex", groupPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		args.put("event", obj);
		this.mView.getmControl().onEvent("onitemcreate", mView, args);
	}
	
	/**
	 * Same event for headers, with itemtype "group" and only the group index.
	 */
	private void toJSMethodGroup(int groupPosition,Object row){
		UMEventArgs args =  ActionProcessor.getUMEventArgs(this.mView);
            JSONObject obj=new JSONObject();
		    try {			
		    	obj.put("itemtype", "group");
		    	obj.put("row", row);
		    	obj.put("groupindex", groupPosition);
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    }
		    args.put("event", obj);
		    this.mView.getmControl().onEvent("onitemcreate", mView, args);
	}
	
	@Override
	public void setBindInfo(BindInfo info) {
		binder.setBindInfo(info);
		
	}

	@Override
	public BindInfo getBindInfo() {
		return binder.getBindInfo();
	}
	
	

	@Override
	public void setDataSource(IUMContextAccessor value) {
		binder.setDataSource(value);	
	}

	@Override
	public IUMContextAccessor getDataSource() {
		return binder.getDataSource();
	}

	@Override
	public View getControl() {
		return binder == null ? null : binder.getControl();	
	}

	@Override
	public Object getValue() {
		// Only the group array key (the part before the comma, or the whole field if there is no
		// comma) is read as a string from the data source context; any failure becomes a
		// RuntimeException naming the bind field.
		Object o=null;		
		try {
			String[] strs = binder.getBindInfo().getBindField().split(",");
			String bindField=strs.length > 1 ? strs[0] : binder.getBindInfo().getBindField();
	
			o = this.getDataSource().getUMContext().getString(bindField);
		} catch (Exception e) {
			throw new RuntimeException("绑定信息错误 - " + binder.getBindInfo().getBindField()+"["+e.getMessage()+"]");
		}
		return o;
	} 

	@Override
	public void dataBinding() {	
				
		// The adapter is notified even when parsing failed, so the list redraws from whatever data
		// remains.
		String value=this.getValue().toString();			
		try {
			dataAll(value);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		notifyDataSetChanged();
	}

	@Override
	public void dataCollect(String value) {
		
	}
	

	@Override
	public void dataCollect() {

		
	}

	@Override
	public boolean isAutoCollect() {
		return mIsAutoCollect;
	}

	@Override
	public void setAutoCollect(boolean auto) {
		mIsAutoCollect = auto;
		
	}
	
	/**
	 * The id is ignored; binders go into one shared group.
	 */
	@Override
	public void addBinderToGroup(int id, IBinder binder) {
		this.addBinderToGroup(binder);
	}

	@Override
	public void addBinderToGroup(IBinder binder) {
		mGroup.addBinderToGroup(binder);
		
	}

	@Override
	public void collectAll() {

	}

	@Override
	public void bindingAll() {
		mGroup.bindingAll();
		
	}

	@Override
	public Collection<IBinder> values() {
		return mGroup.values();
	}


}
