/*
 * Keeps the attendance settings in the database through ObjectDao. There is one
 * AttendanceParameter record, exactly four RegisterItem rows, and any number of Festival rows.
 * Reads create defaults first: getAttendanceParameter inserts an empty record when none exists,
 * and getRegisterItems rebuilds the four items whenever the count is not four. The three-argument
 * saveOrUpdate runs a fixed order. It ensures the items exist and merges the parameter record. It
 * then deletes festivals missing from the submitted list and reloads what remains. Last, it merges
 * the submitted items and festivals and saves them.
 */
package com.dravotro.oa.attendance.service;

import com.dravotro.oa.attendance.model.AttendanceParameter;
import com.dravotro.oa.attendance.model.Festival;
import com.dravotro.oa.attendance.model.RegisterItem;
import com.dravotro.reflect.ReflectUtil;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.string.StringTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class AttendanceParameterManagerImpl implements AttendanceParameterManager {

	/**
	 * Every read and write goes through this DAO, so it must be injected first.
	 */
	private ObjectDao objectDao;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	/**
	 * Ids are separated by ';', so "3;7" loads and deletes records 3 and 7. A null or blank string
	 * does nothing, and a non-numeric piece throws NumberFormatException from Long.valueOf.
	 */
	public void deleteByIds(String ids) {
		if(StringUtils.isNotBlank(ids)){
			String[] keyIdArray = ids.split(";");
			for(String keyId: keyIdArray){
				AttendanceParameter po = getById(keyId);
				objectDao.delete(po);
			}
		}
	}

	public AttendanceParameter getById(String id) {
		AttendanceParameter po = null;
		// A blank id returns null without querying.
		if(StringUtils.isNotBlank(id)){
			po = (AttendanceParameter)objectDao.getByProperty(AttendanceParameter.class.getSimpleName(), "id", Long.valueOf(id));
		}
		return po;
	}
	/**
	 * Ensures a row exists, then returns the first row found, so callers always work on that
	 * single record.
	 */
	public AttendanceParameter getAttendanceParameter(){
		createNewAttendanceParameterIfNeed();
		List list = objectDao.findAllObjects(AttendanceParameter.class.getSimpleName());
		if(list != null && list.size() >0){
			return (AttendanceParameter)list.get(0);
		}
		return null;
	}
	private void createNewAttendanceParameterIfNeed() {
		int countOfAttendanceParameters = objectDao.countObject(AttendanceParameter.class.getSimpleName());
		if(countOfAttendanceParameters <=0){
			AttendanceParameter po = new AttendanceParameter();
			objectDao.save(po);
		}
	}
	/**
	 * Copies the submitted values onto the stored record and saves that record, so the single
	 * stored row is updated in place rather than a second row being added.
	 */
	public void saveOrUpdate(AttendanceParameter po) {
		AttendanceParameter oldPo = getAttendanceParameter();
		ReflectUtil.copyUpdateProperties(po, oldPo, true);
		objectDao.saveOrUpdate(oldPo);
	}
	/**
	 * Slots are filled by order number, 1 to 4 into indexes 0 to 3. With the defaults the result
	 * is 08:00, 12:30, 14:30, 18:00. A missing order number leaves its slot null, and when two
	 * items share an order number the later one wins.
	 */
	public String[] getAllStatedTimeArray(){
		String[] allStatedTime = new String[4];
		List<RegisterItem> list = getRegisterItems();
		
		Map<Integer,String> tmp = new HashMap<Integer,String>();
		for(RegisterItem ri: list){
			tmp.put(ri.getOrderNumber(), ri.getStatedTime());
		}
			
		allStatedTime[0] = tmp.get(1);
		allStatedTime[1] = tmp.get(2);
		allStatedTime[2] = tmp.get(3);
		allStatedTime[3] = tmp.get(4);
		return allStatedTime;
	}
	/**
	 * Updates the first old record whose id equals po's id, copying every property except id. po
	 * must carry a non-null id.
	 */
	private void updateByOldList(AttendanceParameter po, List<AttendanceParameter> oldList) {
		List<String> propertiesNotToCopy = new ArrayList<String>();
		propertiesNotToCopy.add("id");
		for(AttendanceParameter oldPo: oldList){
			if(po.getId().equals(oldPo.getId())){
				ReflectUtil.copyProperties(po, oldPo, true, propertiesNotToCopy);
				objectDao.update(oldPo);
				break;
			}
		}
	}
	/**
	 * Collects ids that are in oldList but not in newList, joined with ';'. For old {1,2,3} and
	 * new {2}, ids 1 and 3 are collected, in HashSet order.
	 */
	private String getDelIds(List<AttendanceParameter> newList,
			List<AttendanceParameter> oldList) {
		String delIds = "";
		Set<Long> newIdSet = getIdSetByPoList(newList);
		Set<Long> oldIdSet = getIdSetByPoList(oldList);
		for(Long id: oldIdSet){
			if(! newIdSet.contains(id)){
				delIds = StringTools.uniteTwoStringBySemicolon(delIds, id.toString(), ";");
			}
		}
		return delIds;
	}
	/**
	 * A null list gives an empty set, and records without an id are skipped.
	 */
	private Set<Long> getIdSetByPoList(List<AttendanceParameter> poList) {
		Set<Long> idSet = new HashSet<Long>();
		if(poList != null){
			for(AttendanceParameter po: poList){
				if(po.getId()!= null){
					idSet.add(po.getId());
				}
			}
		}else{
			return idSet;
		}
		return idSet;
	}
	/**
	 * Wraps each stated time in single quotes and joins them with ',', in the order findAllObjects
	 * returns the items.
	 */
	public String getAllStatedTime() {
		List<RegisterItem> list = getRegisterItems();
		String allStatedTime = "";
		for(RegisterItem po: list){
			allStatedTime = StringTools.uniteTwoStringBySemicolon(allStatedTime, "'"+po.getStatedTime()+"'", ",");
		}
		return allStatedTime;
	}
	@Override
	public List<Festival> getFestivals() {
		List<Festival> list = objectDao.findBySql(Festival.class.getSimpleName(), " where 1=1 order by startDate");
		return list;
	}
	@Override
	public List<RegisterItem> getRegisterItems() {
		createNewRegisterItemsIfNeed();
		List<RegisterItem> list = objectDao.findAllObjects(RegisterItem.class.getSimpleName());
		return list;
	}
	/**
	 * Deletes all stored items before saving the four defaults. Order numbers 1 to 4 match the
	 * slots read by getAllStatedTimeArray.
	 */
	private void iniRegisterItems() {
		objectDao.deleteAll(objectDao.findAllObjects(RegisterItem.class.getSimpleName()));
		RegisterItem ri1 = getNewRegisterItem("上班","08:00",30, 30, 10, 1, "启用");
		RegisterItem ri2 = getNewRegisterItem("下班","12:30",30, 30, 10, 2, "启用");
		RegisterItem ri3 = getNewRegisterItem("上班","14:30",30, 30, 10, 3, "启用");
		RegisterItem ri4 = getNewRegisterItem("下班","18:00",30, 30, 10, 4, "启用");
		objectDao.save(ri1);
		objectDao.save(ri2);
		objectDao.save(ri3);
		objectDao.save(ri4);
	}
	private RegisterItem getNewRegisterItem(String registerType,
			String statedTime, Integer minutesAfter, Integer minutesBefore,
			Integer floatingTime, int orderNumber, String state) {
		RegisterItem newPo = new RegisterItem();
		newPo.setMinutesAfter(minutesAfter);
		newPo.setMinutesBefore(minutesBefore);
		newPo.setStatedTime(statedTime);
		newPo.setRegisterType(registerType);
		newPo.setFloatingTime(floatingTime);
		newPo.setOrderNumber(orderNumber);
		newPo.setState(state);
		return newPo;
	}
	@Override
	public void saveOrUpdate(AttendanceParameter po,
			List<RegisterItem> registerItems, List<Festival> festivals) {
		// Runs before loading the old items, so the merge below finds the four stored rows.
		createNewRegisterItemsIfNeed();
		saveOrUpdate(po);
		// Items are never deleted, so only the festival list needs reloading after the deletion
		// step.
		List<RegisterItem> oldRegisterItems = objectDao.findAllObjects(RegisterItem.class.getSimpleName());
		List<Festival> oldFestivals = objectDao.findAllObjects(Festival.class.getSimpleName());
		// A null list passed in is replaced here with an empty one so the loops below can run on it.
		registerItems = registerItems == null ? new ArrayList<RegisterItem>() : registerItems;
		festivals = festivals == null ? new ArrayList<Festival>() : festivals;
		iniEmptyList(registerItems,festivals,oldRegisterItems,oldFestivals);
		delRegisterItemIfNotExist(oldRegisterItems, registerItems);
		delFestivalIfNotExist(oldFestivals, festivals);
		oldFestivals = objectDao.findAllObjects(Festival.class.getSimpleName());// 删除后重读，被删的节假日不再保存
		saveOrUpdateRegisterItem(oldRegisterItems, registerItems);
		saveOrUpdateFestival(oldFestivals, festivals);
	}
	private void iniEmptyList(List<RegisterItem> registerItems,
			List<Festival> festivals, List<RegisterItem> oldRegisterItems,
			List<Festival> oldFestivals) {
		if(registerItems == null){
			registerItems = new ArrayList<RegisterItem>();
		}
		if(festivals == null){
			festivals = new ArrayList<Festival>();
		}
		if(oldRegisterItems == null){
			oldRegisterItems = new ArrayList<RegisterItem>();
		}
		if(oldFestivals == null){
			oldFestivals = new ArrayList<Festival>();
		}
	}
	/**
	 * A submitted item with no id is appended as new. One with an id is merged into the stored
	 * item that has the same id; if none matches, it is dropped. Every entry in the old list,
	 * merged or appended, is then saved.
	 */
	private void saveOrUpdateRegisterItem(
			List<RegisterItem> oldRegisterItems, List<RegisterItem> registerItems) {
		for(RegisterItem ri: registerItems){
			if(ri.getId()==null){
				oldRegisterItems.add(ri);
				continue;
			}
			updateRegisterItem(ri,oldRegisterItems);
		}
		for(RegisterItem ri: oldRegisterItems){
			objectDao.saveOrUpdate(ri);
		}
	}
	/**
	 * Stops at the first id match; newRi must have a non-null id.
	 */
	private void updateRegisterItem(RegisterItem newRi,List<RegisterItem> oldRegisterItems) {
		for(RegisterItem ri:oldRegisterItems){
			if(newRi.getId().equals(ri.getId())){
				ReflectUtil.copyUpdateProperties(newRi, ri, true);
				break;
			}
		}
	}
	/**
	 * Same merge as for register items: festivals without an id are added, and those with an id
	 * update the matching stored festival.
	 */
	private void saveOrUpdateFestival(
			List<Festival> oldFestivals, List<Festival> festivals) {
		for(Festival f: festivals){
			if(f.getId()==null){
				oldFestivals.add(f);
				continue;
			}
			updateFestival(f, oldFestivals);
		}
		for(Festival f: oldFestivals){
			objectDao.saveOrUpdate(f);
		}
	}
	private void updateFestival(Festival newF, List<Festival> oldFestivals) {
		for(Festival f: oldFestivals){
			if(newF.getId().equals(f.getId())){
				ReflectUtil.copyUpdateProperties(newF, f, true);
				break;
			}
		}
	}
	/**
	 * Any count other than four, whether zero, three or five, wipes all items and recreates the
	 * defaults, discarding earlier edits.
	 */
	private void createNewRegisterItemsIfNeed() {
		int currentAttendanceParameterCount = objectDao.countObject(RegisterItem.class.getSimpleName());
		if(currentAttendanceParameterCount != 4){
			iniRegisterItems();
		}
	}
	private void delRegisterItemIfNotExist(List<RegisterItem> oldRegisterItems,
			List<RegisterItem> registerItems) {
		//考勤项不删除，只能修改
	}

	/**
	 * Stored festivals whose id is absent from the submission are deleted. If 5 and 6 are stored
	 * and the submission holds 6 plus one new festival, only 5 is removed.
	 */
	private void delFestivalIfNotExist(List<Festival> oldFestivals,
			List<Festival> festivals) {
		String delIds = getFestivalDelIds(oldFestivals, festivals);
		delFestivalByIds(delIds);
	}
	/**
	 * Each ';'-separated piece is parsed with Long.valueOf, looked up, then deleted.
	 */
	private void delFestivalByIds(String delIds) {
		if(StringUtils.isNotBlank(delIds)){
			String[] keyIdArray = delIds.split(";");
			for(String keyId: keyIdArray){
				Object po = objectDao.getByProperty(Festival.class.getSimpleName(), "id", Long.valueOf(keyId));
				objectDao.delete(po);
			}
		}
	}
	/**
	 * Same old-minus-new id difference as getFestivalDelIds, applied to register items.
	 */
	private String getRegisterItemDelIds(List<RegisterItem> oldRegisterItems,
			List<RegisterItem> registerItems) {
		Set<Long> oldIdSet = getRegisterItemIdSet(oldRegisterItems);
		Set<Long> newIdSet = getRegisterItemIdSet(registerItems);
		String delIds = "";
		for(Long id: oldIdSet){
			if(! newIdSet.contains(id)){
				delIds = StringTools.uniteTwoStringBySemicolon(delIds, id.toString(), ";");
			}
		}
		return delIds;
	}
	private String getFestivalDelIds(List<Festival> oldFestivals,
			List<Festival> festivals) {
		Set<Long> oldIdSet = getFestivalIdSet(oldFestivals);
		Set<Long> newIdSet = getFestivalIdSet(festivals);
		String delIds = "";
		for(Long id: oldIdSet){
			if(! newIdSet.contains(id)){
				delIds = StringTools.uniteTwoStringBySemicolon(delIds, id.toString(), ";");
			}
		}
		return delIds;
	}
	/**
	 * A null list gives an empty set, and items without an id are left out.
	 */
	private Set<Long> getRegisterItemIdSet(List<RegisterItem> poList) {
		Set<Long> idSet = new HashSet<Long>();
		if(poList != null){
			for(RegisterItem po: poList){
				if(po.getId()!= null){
					idSet.add(po.getId());
				}
			}
		}else{
			return idSet;
		}
		return idSet;
	}
	private Set<Long> getFestivalIdSet(List<Festival> poList) {
		Set<Long> idSet = new HashSet<Long>();
		if(poList != null){
			for(Festival po: poList){
				if(po.getId()!= null){
					idSet.add(po.getId());
				}
			}
		}else{
			return idSet;
		}
		return idSet;
	}
}
