/*
 * Manages directory users on top of a generic DAO, an org-unit tree manager, role and user
 * managers, and a remote mail-account client. Saving a user turns its semicolon-separated role,
 * org-unit and led-unit id strings into role sets, org-user relations and managed units, and only
 * then persists it. Password changes and deletes are also sent to the remote client when one is
 * injected. Lookups gather users from org units, walking child units recursively, and from reader
 * strings prefixed ORGUNIT_, ROLE_ or USERID_. Import turns names into ids, creating org units by
 * name, and then reuses saveUser; findAllUserListByOrgUnitId and its helpers share the allUsers
 * field.
 */
package com.dravotro.directory.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.mailremotemanager.service.RemoteManagerClient;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.excel.service.CommonExportManager;
import com.dravotro.register.service.RegisterManager;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.security.service.RoleManager;
import com.dravotro.security.service.UserManager;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.string.StringTools;
import com.dravotro.treenode.model.THTreeNode;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/**
 * Collaborators arrive through setters before any method runs; remoteManagerClient may stay null,
 * and each method that uses it directly checks for that first.
 */
public class  SysUserManagerImpl implements SysUserManager  {
		private UserManager userManager;

		private RoleManager roleManager;

		private THTreeNodeManager thTreeNodeManager;

		private ObjectDao objectDao;

		private AcegiHelper acegiHelper;

		private RegisterManager registerManager;

		private RemoteManagerClient remoteManagerClient;

		private CommonExportManager commonExportManager;

		public void setCommonExportManager(CommonExportManager commonExportManager) {
			this.commonExportManager = commonExportManager;
		}

		/**
		 * Working list that findAllUserListByOrgUnitId clears, setAllUsersList fills and
		 * removeDuplicateWithOrder reads; setAllUsers swaps in the list object those calls then
		 * use.
		 */
		private List<User> allUsers=new ArrayList<User>();

		 public void setAllUsers(List<User> allUsers) {
			this.allUsers = allUsers;
		}

		public void setRegisterManager(RegisterManager registerManager) {
			this.registerManager = registerManager;
		}

		 public void setUserManager(UserManager userManager) {
		        this.userManager = userManager;
		    }

		 public void setRemoteManagerClient(RemoteManagerClient remoteManagerClient) {
			 this.remoteManagerClient = remoteManagerClient;
			}

		public void setAcegiHelper(AcegiHelper acegiHelper) {
			this.acegiHelper = acegiHelper;
		}

		public void setRoleManager(RoleManager roleManager) {
			this.roleManager = roleManager;
		}

		public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
			this.thTreeNodeManager = thTreeNodeManager;
		}

		public void setObjectDao(ObjectDao objectDao) {
			this.objectDao = objectDao;
		}

		/**
		 * Single-object lookup on any User property; callers here pass "name" to find a login name
		 * and must handle a null result.
		 */
		public User getUserByproperty(String propertyName,Object propertyValue) {
			User user=(User)objectDao.getByProperty(User.class.getName(), propertyName, propertyValue);
			return user;
		}

		@Override
		public void saveUser(User user) {
			// Roles, org relations and led units are all rebuilt from the user's id strings before
			// the save, so the persisted collections match those strings.
			updateRolesOfUser(user);

			setOrgUserRelations(user);

			setLeaderOrgUnit(user);

			// Uses the user manager's keep-password save, unlike updatePwd, which uses the plain
			// save.
			userManager.saveAndKeepPassword(user);
		}

		private void deletUserAllMails(User user) {
			
		}

		@Override
		public void updatePwd(User user) {


			// Org relations and led units are rebuilt as in saveUser, but roles are left as they
			// are.
			setOrgUserRelations(user);

			setLeaderOrgUnit(user);

			if (remoteManagerClient != null) {

				// The remote password is set before the local save, so an exception here stops the
				// local save.
				remoteManagerClient.setPassword(user.getName(),user.getPasswd());

			}

			userManager.save(user);
		}

		@Override
		public void deleteUser(User po) {
			if (po == null) {
				return;
			}
			// The name is read before the local remove so the remote account can still be deleted
			// by name afterwards.
			String userName=po.getName();
			deletUserAllMails(po);

			userManager.remove(po);

			if (remoteManagerClient != null) {

				remoteManagerClient.deleteUser(userName);

			}
		}

		@Override
		public boolean isRepeatLogninId(String id, String loginId) {
			 // A null or empty id becomes 0, so a user without an id is checked against every
			 // stored user. A non-numeric id throws NumberFormatException.
			 id = StringUtils.defaultIfEmpty(id, "0");

		        long userId = Long.parseLong(id.trim());

		        // Single quotes in the login id are doubled. For id "" and loginId "o'k" the
		        // condition becomes: where po.name='o''k' and po.id != 0.
		        String sql = new StringBuilder(" where po.name='").append(StringUtils.replace(loginId, "'", "''")).append("' and po.id != ").append(userId).toString();

		        int existUsers = objectDao.countObjectBySql(User.class.getName(), sql);

		        // Any count above zero means another user already has this login name.
		        if (existUsers == 0) {
		            return false;
		        } else {
		            return true;
		        }
		}




		@Override
		public void sortUserInOrgUnit(String id, String orderType) {
			// The relation id is parsed with Long.valueOf, so a non-numeric id throws; an unknown
			// id does nothing.
			OrgUserRelation currOrgUserRelation = (OrgUserRelation) objectDao.getByProperty("OrgUserRelation", "id", Long.valueOf(id));

			if (currOrgUserRelation == null)
				return;

			// Only "up" or "down", in any case, are acted on; any other value returns without a
			// change.
			if (!(orderType.equalsIgnoreCase("up") || orderType.equalsIgnoreCase(("down"))))
				return;

			String sql = new StringBuilder("Where (po.orgUnit=").append(currOrgUserRelation.getOrgUnit().getId()).append(") ").toString();

			// "up" looks for the closest smaller userOrder in the same unit (descending, first
			// row); "down" looks for the closest larger one (ascending). With current order 5 and
			// neighbours 3, 4 and 7, up picks 4 and down picks 7.
			String orderField = "userOrder DESC";

			if (orderType.equalsIgnoreCase("up")) {

				sql = new StringBuilder(sql).append("and (po.userOrder<").append(currOrgUserRelation.getUserOrder()).append(")").toString();

			}else {
				sql = new StringBuilder(sql).append("and (po.userOrder>").append(currOrgUserRelation.getUserOrder()).append(")").toString();

				orderField = "userOrder asc";
			}

			// Only the first row (offset 0, at most 1) is needed: the adjacent neighbour.
			List list = objectDao.findBySql("OrgUserRelation", sql, 0, 1, orderField);

			// No neighbour means the relation is already first or last in that direction, so
			// nothing changes.
			if (list == null || list.size() == 0)
				return;

			OrgUserRelation moveOrgUserRelation = (OrgUserRelation) list.get(0);

			// The two userOrder values are swapped and both relations saved, so the set of order
			// values in the unit stays the same.
			long tempOrder = currOrgUserRelation.getUserOrder();

			currOrgUserRelation.setUserOrder(moveOrgUserRelation.getUserOrder());

			moveOrgUserRelation.setUserOrder(tempOrder);

			objectDao.saveOrUpdate(currOrgUserRelation);

			objectDao.saveOrUpdate(moveOrgUserRelation);
		}

		@Override
		public List<User> findUserListByOrgUnitName(String orgUnitName) {
			// Only direct members of the named unit are returned; an unknown name gives an empty
			// list because setUsersByOrgUnit ignores a null unit.
			List<User> userList=new ArrayList();

			OrgUnit orgUnit=(OrgUnit)thTreeNodeManager.getTHTreeNodeByName(OrgUnit.class.getSimpleName(), orgUnitName);

			setUsersByOrgUnit(userList,orgUnit);

			return userList;
		}

		@Override
		public List<User> findAllUserInSubOrgUnitListByOrgUnitName(
				String orgUnitName) {
			List<User> userList=new ArrayList();

			OrgUnit orgUnit=(OrgUnit)thTreeNodeManager.getTHTreeNodeByName(OrgUnit.class.getSimpleName(), orgUnitName);

			Set<OrgUnit> allSubOrgUnits=new HashSet<OrgUnit>();

			// Collects the unit and all its descendants; the set's iteration order is not tied to
			// the tree, so the user order that follows is not either.
			findeAllSubOrgUnit(orgUnit,allSubOrgUnits);

			for (OrgUnit subOrgUnit:allSubOrgUnits) {

				setUsersByOrgUnit(userList,subOrgUnit);
			}

			// A user who belongs to several of these units appears once, at its first position.
			Set<User>userSet=new LinkedHashSet<User>();
			for(User user : userList) {
				userSet.add(user);
			}
		    return new ArrayList<User>(userSet);
		}

		/**
		 * Depth-first walk that adds each unit before its children and casts every child node to
		 * OrgUnit; a null start adds nothing.
		 */
		private void findeAllSubOrgUnit(OrgUnit currentOrgUnit,Set<OrgUnit> allSubOrgUnits) {
			if (currentOrgUnit == null) {
				return;
			}
			allSubOrgUnits.add(currentOrgUnit);

			Set<THTreeNode> childrean = currentOrgUnit.getChildren();
			for (THTreeNode thTreeNode : childrean) {
				findeAllSubOrgUnit((OrgUnit)thTreeNode, allSubOrgUnits);
			}
			return;
		}

		@Override
		public List<User> findUserListByOrgUnitCode(String orgUnitCode) {
                 List<User> userList=new ArrayList<User> ();

                 // Looks the unit up by its "orgUnitCoding" property instead of by name or id.
                 OrgUnit orgUnit =(OrgUnit)thTreeNodeManager.getTHTreeNodeByPerporty(OrgUnit.class.getSimpleName(), "orgUnitCoding",orgUnitCode);

                 setUsersByOrgUnit (userList,orgUnit);

			return userList;
		}

		@Override
		public List<User> findUserListByOrgUnitId(Long id) {
			  List<User> userList=new ArrayList<User> ();

	          OrgUnit orgUnit =(OrgUnit)thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), id);

	          setUsersByOrgUnit (userList,orgUnit);

		      return userList;
		}

		@Override
		public List<User> findUserListByByHql(String hql) {
			List<User> userList=new ArrayList<User> ();
			// The caller's string goes to findBySql as the query condition, and the DAO result
			// replaces the initial empty list.
			userList=objectDao.findBySql(User.class.getSimpleName(), hql);
		    return userList;
		}

		/**
		 * Clears allUsers and refills it, so this instance field is shared state. Calls on the
		 * same instance are serialized so they do not mix results. A null id means the whole tree
		 * from the root.
		 */
		@Override
		public synchronized List<User> findAllUserListByOrgUnitId(Long orgUnitId) {
			   allUsers.clear();

			   if(orgUnitId==null){
			      // A null id starts from the tree root.
			      orgUnitId=THTreeNode.THTreeNodeRootId;
			   }
			   THTreeNode rootTHTreeNode=thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), orgUnitId);

			   // Fills allUsers with the users of every unit below the start unit; setAllUsersList
			   // skips the root's own members.
			   setAllUsersList(rootTHTreeNode.getId());

			   // When the start unit is the root, its direct members are appended after all
			   // descendants' users. For example, root R with child A yields A's users, then R's.
			   if (rootTHTreeNode.getId().longValue() == THTreeNode.THTreeNodeRootId.longValue()) {

				   allUsers.addAll(findUserListByOrgUnitId(rootTHTreeNode.getId()));

			   }

			   // Returns a new list with repeats removed, keeping each user's first position.
			   return removeDuplicateWithOrder();
		   }

		   /**
		    * Pre-order walk: a unit's users come before its children, and children are visited by
		    * ascending sequenceNumber. For unit A with children B (sequence 1) and C (sequence 2),
		    * the order is A's users, B's subtree, then C's subtree.
		    */
		   private void setAllUsersList(Long parentId)   {
			   if (parentId.longValue() != THTreeNode.THTreeNodeRootId.longValue()) {
				   allUsers.addAll(findUserListByOrgUnitId(parentId));
			   }
			   List<THTreeNode> children=objectDao.findBySql(OrgUnit.class.getSimpleName(),
					   new StringBuilder("Where po.parent=").append(parentId).append(" order by sequenceNumber asc").toString());
			   for(THTreeNode thTreeNode:children){
				   setAllUsersList(thTreeNode.getId());
			   }
		     }
		   /**
		    * Appends to the caller's list without removing repeats and skips relations whose user
		    * is null; a null unit adds nothing.
		    */
		   private void setUsersByOrgUnit(List<User> userList,OrgUnit orgUnit){
				if (orgUnit == null) {
					return;
				}
				Set<OrgUserRelation> orgUserRelationes = orgUnit.getOrgUserRelationes();
				for (OrgUserRelation orgUserRelation : orgUserRelationes) {
					User user = orgUserRelation.getUser();
					if (user != null) {
						userList.add(user);
					}
				}
			}

		private void updateRolesOfUser(User user) {
				if (user == null)
					return;

				String roleIds = user.getRoleIds();

				roleIds =StringUtils.defaultIfEmpty(roleIds,"");

				// Empty segments are skipped, so "3;;5;" yields ids 3 and 5; a non-numeric segment
				// makes Integer.valueOf throw.
				String[] roleIdArray = roleIds.split(";");

				Set<Role> roles = new HashSet<Role>();

				for (String roleId : roleIdArray) {

					if (!StringUtils.isNotEmpty(roleId))
						continue;

					Role role = (Role) objectDao.getByProperty(Role.class.getName(), "id", Integer.valueOf(roleId));

					if (role != null)

						roles.add(role);

				}
				// The role set is replaced, not merged: null or empty roleIds leaves the user with
				// no roles, and unknown ids are dropped.
				user.setRoles(roles);
			}

			private void setOrgUserRelations(User user) {
				if (user == null)
					return;

				String orgUnitIds = user.getOrgUnitIds();

				// A null id string leaves the relations untouched. An empty string yields an empty
				// set, so the removal step below deletes every existing relation.
				if (orgUnitIds == null)
					return;
				String[] orgUnitIdArray = orgUnitIds.split(";");



				Set<OrgUserRelation> orgUserRelations = new HashSet<OrgUserRelation>();

				for (String orgUnitId : orgUnitIdArray) {

					if (!StringUtils.isNotEmpty(orgUnitId))

						continue;
					OrgUnit orgUnit = (OrgUnit) thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), Long.valueOf(orgUnitId));

					if (orgUnit != null) {

						// Existing relations are reused, so they keep their id and position in the
						// unit's order.
						orgUserRelations.add(getRelationBetweenUserAndOrgUnit(user, orgUnit));

					}
				}
				// Must run before the set is replaced, because it reads the user's current
				// relations to find those no longer listed.
				deleteOrgUserRelations(user.getOrgUserRelations(), orgUserRelations);

				user.setOrgUserRelations(orgUserRelations);
			}
		    private void setLeaderOrgUnit(User user) {
		            if (user == null)
		                return;

		           String leaderOrgUnitIds = user.getLeaderOrgUnitIds();

		            leaderOrgUnitIds=StringUtils.defaultIfEmpty(leaderOrgUnitIds, "");

		            // An empty or null string gives an empty set, which clears every led unit the
		            // user had.
		            String[] leaderOrgUnitIdArray = leaderOrgUnitIds.split(";");

		            Set<OrgUnit> leaderOrgUnitList = new HashSet<OrgUnit>();

		            for (String leaderOrgUnitId : leaderOrgUnitIdArray) {

		                // Blank segments are skipped; unknown unit ids are dropped further down.
		                if (!StringUtils.isNotBlank(leaderOrgUnitId))

		                    continue;

		                OrgUnit leaderOrgUnit = (OrgUnit) thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), Long
		                        .valueOf(leaderOrgUnitId));

		                if (leaderOrgUnit != null)

		                    leaderOrgUnitList.add(leaderOrgUnit);
		            }

		            user.setOrgUnitsUnDirectManagedByUser(leaderOrgUnitList);
			}

		    // Reuses the user's existing relation to the org unit, or creates a new one placed last in the unit's order
		    private OrgUserRelation getRelationBetweenUserAndOrgUnit(User user, OrgUnit orgUnit) {
					// Units are compared by id as long values, so two distinct Long objects with
					// the same value still match.
					for (Iterator iterator = user.getOrgUserRelations().iterator(); iterator.hasNext();) {
						OrgUserRelation orgUserRelation = (OrgUserRelation) iterator.next();

						OrgUnit existOrgUnit = orgUserRelation.getOrgUnit();
						if (existOrgUnit.getId().longValue() == orgUnit.getId().longValue()) {
							return orgUserRelation;
						}
					}
					OrgUserRelation orgUserRelation1 = new OrgUserRelation();

					orgUserRelation1.setOrgUnit(orgUnit);

					orgUserRelation1.setUser(user);

					// New relations go after the unit's current highest userOrder.
					orgUserRelation1.setUserOrder(getMaxUserOrder(orgUnit.getId()));
					return orgUserRelation1;
				}

		    /**
		     * MAX returns a null row when the unit has no relations, so the first member gets
		     * order 1; with a current maximum of 4 the result is 5.
		     */
		    private long getMaxUserOrder(Long orgUnitId) {
		            long maxOrder = 0;
		            String hql = new StringBuilder("SELECT MAX(po.userOrder) AS maxOrder FROM OrgUserRelation po ").append("WHERE (po.orgUnit = ").append(orgUnitId).append(")").toString();

		            List list = objectDao.findByHql(hql);

		            if (list.get(0) != null)
		                maxOrder = ((Long) list.get(0)).longValue();

		            return maxOrder + 1;
		}

		 /**
		  * Relations are matched by id. Newly created relations have no id and never match, so
		  * each old relation whose id is missing from the new set is deleted.
		  */
		 private void deleteOrgUserRelations(Set<OrgUserRelation> oldOrgUserRelations, Set<OrgUserRelation> newOrgUserRelations) {

		            for (OrgUserRelation oldOrgUserRelation : oldOrgUserRelations) {

		                boolean isNotInNewOrgUserRelations = true;

		                for (OrgUserRelation newOrgUserRelation : newOrgUserRelations) {

		                    if (newOrgUserRelation.getId() != null && newOrgUserRelation.getId().longValue() == oldOrgUserRelation.getId().longValue()) {

		                        isNotInNewOrgUserRelations = false;

		                        break;
		                    }
		                }
		                if (isNotInNewOrgUserRelations) {

		                    // Both ends of the relation are cleared before the delete.
		                    oldOrgUserRelation.setUser(null);

		                    oldOrgUserRelation.setOrgUnit(null);

		                    objectDao.delete(oldOrgUserRelation);

		                }

		            }
		        }
		 public List<String> getPersonalAuthorizeWord() {

	            LoginUserData loginUserData = (LoginUserData) acegiHelper.getSessionUser();

	            // Without a session user an empty LoginUserData stands in, so the call goes on to
	            // the same empty check rather than failing.
	            if (loginUserData == null) {
	                loginUserData = new LoginUserData();
	            }

	            String words = loginUserData.getPersonalAuthorizeWord();

	            // Null or empty words give null, not an empty list.
	            if (words == null || words.equals(""))
	                return null;

	            return personalStringToList(words);

	        }

		 /**
		  * Always reports that the limit is not exceeded.
		  */
		 public boolean isOverMaxRegisterUserCounts(HttpSession session) {
			 return false;
			  }

	           public List<String> getCommonUseNote() {

	            LoginUserData loginUserData = (LoginUserData) acegiHelper.getSessionUser();

	            if (loginUserData == null) {
	                loginUserData = new LoginUserData();
	            }

	            String notes = loginUserData.getCommonUseNote();
	            if (notes == null || notes.equals(""))
	                return null;

	            return personalStringToList(notes);

	        }

	        private List<String> personalStringToList(String str) {

	            List<String> list = new ArrayList<String>();

	            // Commons-lang split treats each of '$', '#' and '$' as a separator character and
	            // drops empty tokens, so "a$#$b" and "a#b" both give [a, b].
	            String[] strArr = StringUtils.split(str, "$#$");

	            for (String each : strArr) {
	                list.add(each);
	            }

			return list;
		}
				/**
				 * Keeps the first occurrence of each user as decided by User's equals and
				 * hashCode; the set only detects repeats.
				 */
				private List<User> removeDuplicateWithOrder() {
					Set<User> set = new HashSet();
					List<User> newList = new ArrayList<User>();
					for (Iterator<User> iter = allUsers.iterator(); iter.hasNext();) {
					User element = iter.next();
					if (set.add(element))
					newList.add(element);
					}

					set.clear();
					return newList;
					}

				@Override
				public List<OrgUnit> getUserCompanyList(Integer orgType) {
					LoginUserData loginUserData = (LoginUserData)acegiHelper.getSessionUser();

					// Resolves the session user's login name to a stored User, then delegates.
					User user = userManager.getUserByUserId(loginUserData.getUserName());

					List<OrgUnit> companyList =getUserCompayListByUser(user,orgType);

					return companyList;
				}

				@Override
				public List<OrgUnit> getUserCompayListByUser(User user,Integer orgType) {
					List<OrgUnit> companyList = new ArrayList<OrgUnit>();

					if (user != null) {

						// The user named "admin" gets only the unit with id 0.
						if (user.getName().equals("admin")) {

							OrgUnit rootOrgUnit = (OrgUnit) thTreeNodeManager.getTHTreeNodeByPerporty(OrgUnit.class.getSimpleName(),
									"id", 0L);

							companyList.add(rootOrgUnit);
						} else {

							Set<OrgUserRelation> orgUserRelations = user.getOrgUserRelations();
							if (orgUserRelations != null) {
								for (OrgUserRelation orgUser : orgUserRelations) {
									OrgUnit orgUnit = orgUser.getOrgUnit();
									// Relations to unit 0 are skipped. For the others, the walk
									// goes up through parent units and adds the nearest unit,
									// starting with the unit itself, whose orgType equals the
									// requested one. For a user in a department under a unit of
									// that type, that unit is added; if no ancestor matches,
									// nothing is added.
									if (orgUnit.getId().intValue()!=0) {
										while (orgUnit != null) {

											if (orgUnit.getOrgType().intValue() == orgType
													.intValue()) {
												companyList.add(orgUnit);
												break;
											}
											orgUnit = (OrgUnit)orgUnit.getParent();
										}
									}
								}
							}
						}
					}
					// Repeats from several relations reaching the same unit are removed, and the
					// result follows HashSet order.
					companyList=removeTheSameInList(companyList);
					return companyList;
				}
				private List<OrgUnit> removeTheSameInList(List<OrgUnit> objList) {

					Set<OrgUnit> set = new HashSet<OrgUnit>();

					for (OrgUnit orgUnit : objList) {
					set.add(orgUnit);
					}
					List<OrgUnit> list=new ArrayList<OrgUnit>(set);;
					return list;
				}


				@Override
				public boolean updateAllUserSmsSendAmount(String newAmount) {
					// Only digit strings go on; each user's monthly SMS amount is set and saved
					// one at a time.
					if(  StringUtils.isNumeric(newAmount)) {
						List<User> allUserList=objectDao.findAllObjects(User.class.getSimpleName());
						for(User user :allUserList) {
							user.getUserAttribute().setSmsSendAmountPerMonth(Integer.valueOf(newAmount));
							objectDao.saveOrUpdate(user);
						}
						return true;
					}else {
						return false;
					}
				}


				@Override
				public String getAllRoleNamesByUser(User user) {
					// Names of the expanded roles are joined one by one with the helper, starting
					// from an empty string, in set iteration order.
					String allRoleNames="";
					Set<Role> allUserOfRoles=getAllRolesByUser(user);
					if( allUserOfRoles!=null) {
						for(Role role:allUserOfRoles) {
							allRoleNames=StringTools.uniteTwoStringBySemicolon(allRoleNames, role.getName(), ";");
						}
						return allRoleNames;
					}else {
						return allRoleNames;
					}
				}

				@Override
				public Set<Role> getSessionUserAllRoles() {
					LoginUserData loginUserData = (LoginUserData)acegiHelper.getSessionUser();
					User user = userManager.getUserByUserId(loginUserData.getUserName());
					return getAllRolesByUser(user);
				}

				@Override
				public Set<Role> getAllRolesByUser(User user) {
					// A null user or null role set gives an empty set.
					Set<Role> allUserOfRoles=new HashSet<Role>();
					if(user==null ) {
						return allUserOfRoles;
					}
					Set<Role> userRoles=user.getRoles();

					if(userRoles!=null) {

						for(Role role :userRoles) {

							// Each direct role is expanded through the role manager's inheritance
							// lookup and the results are combined; a direct role is in the result
							// only if that lookup returns it.
							Set<Role> inheritanceRoles=roleManager.getAllInheritanceRoles(role);

							if ( inheritanceRoles!=null) {

								allUserOfRoles.addAll(inheritanceRoles);
							}

						}
						return allUserOfRoles;
					}else {

						return allUserOfRoles;
					}
				}

				@Override
				public String getCompanyIdsByUserName(String userName) {
					String companyIds="";
					List<OrgUnit> companyList =getUserCompayListByUserName(userName);
					for (OrgUnit  orgUnit:companyList) {
						// Ids are joined with ';' and no leading separator, so units 3 and 8 give
						// "3;8".
						if(StringUtils.isBlank(companyIds)) {
							companyIds=orgUnit.getId().toString();
						}else {
							companyIds=new StringBuilder(companyIds).append(";").append(orgUnit.getId().toString()).toString();
						}
					}
					return companyIds;
				}

				/**
				 * Ids of the units the user directly belongs to; an unknown name gives an empty
				 * set.
				 */
				private Set<Long> getUserOrgIdSet(String userName){
					User user=getUserByproperty("name",userName);
					Set<Long> ids=new HashSet<Long>();
					if(user!=null) {
						Set<OrgUserRelation> orgUserRelations=user.getOrgUserRelations();
						for(OrgUserRelation orgUserRelation :orgUserRelations) {
							ids.add(orgUserRelation.getOrgUnit().getId());
						}
						return ids;
					}else {
						return ids;
					}
				}
				/**
				 * Follows the order of the tree manager's full list. Unlike
				 * getUserCompayListByUser, there is no walk to ancestors: a unit counts only if it
				 * is company-type, not id 0, and directly joined by the user.
				 */
				private List<OrgUnit> getUserCompayListByUserName(String userName) {
					List<OrgUnit> companyList=new ArrayList<OrgUnit>();
					User user=getUserByproperty("name",userName);
					if(user!=null) {
						List<THTreeNode> allOrgInOrder=thTreeNodeManager.findAllTHTreeNodeList(OrgUnit.class.getSimpleName());
						Set<Long> userOrgIds=getUserOrgIdSet(userName);
						for(THTreeNode node:allOrgInOrder) {

							OrgUnit org=(OrgUnit)node;
							// "admin" receives every org unit in the tree, whatever its type.
							if("admin".equals(userName)) {

								companyList.add(org);
							}else {
								if(OrgUnit.ORGUNIT_TYPE_COMPANY.equals(org.getOrgType())&&org.getId().intValue()!=0&&userOrgIds.contains(org.getId())) {

									companyList.add(org);
								}
							}
						}
					}
					// When nothing matches, including for an unknown user, the root unit is the
					// single fallback entry.
					if(companyList.size()==0) {
						OrgUnit rootOrgUnit = (OrgUnit) thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(),
								THTreeNode.THTreeNodeRootId);
						companyList.add(rootOrgUnit);
					}
					return companyList;
				}

				public void export(OutputStream ops,String sql){commonExportManager.export(ops,User.class,sql);}

				/**
				 * Each element is cast to User; a null or empty list does nothing.
				 */
				public void save(List list){
					if(list!=null&&list.size()>0){
						for(Object obj:list){

							User user=(User)obj;

							saveOrUpdateImportUser(user);
						}
					}
				}
				private void saveOrUpdateImportUser(User user){
					String name=user.getName();
					User po=null;
					// Rows with a blank name are skipped entirely.
					if(StringUtils.isNotBlank(name)){
						po=getUserByproperty("name",name);
						if(po==null){
							// A new name stores the imported object itself. A mail account is
							// attempted with initial password "1", and the added-account flag is
							// set only when that call returns true.
							po=user;
							if( addMailUser(po.getName(), "1", po.getAddMailUser()) ) {
								po.setAddedMailAcount(User.Added_Mail_Acount);
							}
							po.setPasswd("1");
						}else{
							// An existing user keeps all other stored fields; only the six listed
							// ones come from the import.
							copyImportProperties(user,po);
						}
						// Names are turned into id strings first because saveUser reads only the
						// id strings.
						setOrgAndRoles(po);
						saveUser(po);
					}
				}

				private void copyImportProperties(User user,User po){
					po.setOrgUnitNames(user.getOrgUnitNames());
					po.setFullName(user.getFullName());
					po.setSmsMumber(user.getSmsMumber());
					po.setEmail(user.getEmail());
					po.setRoleNames(user.getRoleNames());
					po.setDescn(user.getDescn());
				}
				private void setOrgAndRoles(User user){
					String orgUnitNames=user.getOrgUnitNames();
					String roleNames=user.getRoleNames();
					String[] orgUnitNameAndIds=getOrgUnitNameAndIds(orgUnitNames);
					String[] roleNameAndIds=getRoleNameAndIds(roleNames);
					user.setOrgUnitNames(orgUnitNameAndIds[0]);
					user.setOrgUnitIds(orgUnitNameAndIds[1]);
					user.setRoleNames(roleNameAndIds[0]);
					user.setRoleIds(roleNameAndIds[1]);
				}
				private String[] getOrgUnitNameAndIds(String orgUnitNames){
					String newOrgUnitNames="";
					String orgIds="";
					// Slot 0 holds the joined names that resolved and slot 1 the matching ids, in
					// the same order.
					String[] orgUnitNameAndIds={"",""};
					if(StringUtils.isNotBlank(orgUnitNames)){
						String[] names=orgUnitNames.split(";");
						for(String orgName: names){
							// Each name is created if needed and then looked up; names that still
							// do not resolve are dropped from both strings.
							thTreeNodeManager.createOrgUnitByNames(orgName);
							OrgUnit org1=thTreeNodeManager.getOrgUnitByName(orgName,false);
							if(org1!=null){
								newOrgUnitNames=StringTools.uniteTwoStringBySemicolon(newOrgUnitNames, orgName, ";");
								orgIds=StringTools.uniteTwoStringBySemicolon(orgIds, org1.getId().toString(), ";");
							}
						}
						orgUnitNameAndIds[0]=newOrgUnitNames;
						orgUnitNameAndIds[1]=orgIds;
					}else{
						// Blank names leave the user only in the root unit, with an empty name
						// string.
						OrgUnit rootOrg=(OrgUnit)thTreeNodeManager.getTHTreeNodeById(OrgUnit.class.getSimpleName(), THTreeNode.THTreeNodeRootId );
						orgUnitNameAndIds[1]=rootOrg.getId().toString();
					}
					return orgUnitNameAndIds;
				}

				private String[] getRoleNameAndIds(String roleNames){
					String[] roleNameAndIds={"",""};

					String newRoleNames="";
					String roleIds="";

					// The role with this fixed description, if it exists, always leads both the
					// names and the ids, so every imported user gets it.
					Role alluser=roleManager.getRoleByRoleDescn("全体用户");

					if(alluser!=null){
						newRoleNames="全体用户";
						roleIds= alluser.getId().toString();
					}
					// Listed role names are resolved by description, and those not found are
					// dropped; both branches return the accumulated pair.
					if(StringUtils.isNotBlank(roleNames)){
						String[] names=roleNames.split(";");
						for(String roleName: names){
							Role role=roleManager.getRoleByRoleDescn(roleName);
							if(role!=null){
								newRoleNames=StringTools.uniteTwoStringBySemicolon(newRoleNames, roleName, ";");
								roleIds=StringTools.uniteTwoStringBySemicolon(roleIds, role.getId().toString(), ";");
							}
						}
						roleNameAndIds[0]=newRoleNames;
						roleNameAndIds[1]=roleIds;
					}else{
						roleNameAndIds[0]=newRoleNames;
						roleNameAndIds[1]=roleIds;
					}
					return roleNameAndIds;
				}

				/**
				 * Returns true only when the flag is set, a client exists, the remote user did not
				 * already exist and the remote add succeeds; an existing remote account gives
				 * false.
				 */
				private boolean addMailUser(String userName,String pwd,boolean addMailUser){
					if (addMailUser&&remoteManagerClient != null) {

				    	if(!remoteManagerClient.isExistUser(userName)){
				    		return remoteManagerClient.addUser(userName,pwd,null);
				    	}
					}
					return false;
				}

				@Override
				public void changeLoginUserCurrentCompanyId(String currentCompanyId){
					// Blank ids are ignored; otherwise the session user object is changed in
					// place.
					if(StringUtils.isNotBlank(currentCompanyId)){
						acegiHelper.getSessionUser().setCurrentCompanyId(currentCompanyId);
					}
				}

				@Override
				public HashSet<User> findUserByReaders(String readers) {

					// Insertion order is kept as well, so users follow the order of the reader
					// items.
					HashSet<User> userList=new LinkedHashSet<User>();//去掉重复

					if(StringUtils.isNotBlank(readers)){
						String[] readerArray = readers.split(";");

						for(String item:readerArray){

							if(StringUtils.isNotBlank(item)){

								// ORGUNIT_ items carry an org unit code and add that unit's direct
								// members; for example "ORGUNIT_001;ROLE_X;USERID_bob" covers all
								// three kinds.
								if(item.startsWith("ORGUNIT_")){

									item = item.substring("ORGUNIT_".length());

									userList.addAll(findUserListByOrgUnitCode(item));

								}else if(item.startsWith("ROLE_")){
									// The ROLE_ item, prefix included, is used unchanged as the
									// role name.
									Role role = roleManager.getRoleByRoleName(item);

									if (role != null) {

									    userList.addAll(role.getUsers());

									}
								}else if(item.startsWith("USERID_")){
									// The USERID_ prefix is stripped and the rest is matched
									// against the login name; items with any other prefix are
									// ignored.
									item=item.substring("USERID_".length());
									User user=getUserByproperty("name",item);
									if(user != null){
									    userList.add(user);
									}
								}
							}
						}
					}
					return userList;
				}

				@Override
				public void unlockUsers(User user) {

					if (user !=null) {

						// Unlocking sets the last login time to now and the failure count to zero,
						// then goes through the full saveUser, which also rebuilds roles and org
						// relations from the user's id strings.
						user.getUserAttribute().setLastLoginTime(new Date());

				    	user.getUserAttribute().setLoginFailCount(0);

				    	saveUser(user);

				    }
				}


}
