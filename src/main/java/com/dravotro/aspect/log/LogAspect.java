/*
 * Records an audit entry after each call to the full-text search helper's search method. The
 * advice reads the query from the bound command and passes it, with a fixed operation-type label,
 * to a private routine. That routine builds a Log from the session user, the Spring Security
 * client address and session id, and the current date and time, then saves it through the log
 * manager bean.
 */
package com.dravotro.aspect.log;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.log.model.Log;
import com.dravotro.log.service.LogManager;
import com.dravotro.search.model.FullTextSearchCommand;
import com.dravotro.tools.SpringBeanManger;

import java.util.Calendar;

import org.apache.commons.lang.time.FastDateFormat;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.ui.WebAuthenticationDetails;

@Aspect
public class LogAspect {
  private LogManager  appLogManager;

  public void setAppLogManager(LogManager appLogManager) {
    this.appLogManager = appLogManager;
  }

  /**
   * Matches call sites rather than executions of search, and binds its single
   * FullTextSearchCommand argument so the advice can read the query.
   */
  @Pointcut(value = "(call(* com.dravotro.search.service.FullTextSearchHelper.search(com.dravotro.search.model.FullTextSearchCommand)) && args(command))", argNames = "command")
  void callPiontcutOfSearch(final FullTextSearchCommand command) {
  }

  @Pointcut(value = "call(* com.dravotro.mail.dao.MailDao.readMailMsgById(java.lang.String))", argNames = "")
  void callPiontcutOfMailRead() {
  }

  @Pointcut(value = "call(* com.dravotro.mail.dao.InnerMailDao.readMailMsgById(java.lang.String))", argNames = "")
  void callPiontcutOfInnerMailRead() {
  }

  /**
   * As after-advice, this runs whether the search returns normally or throws, so every matched
   * query is logged either way.
   */
  @After(value = "callPiontcutOfSearch(command)", argNames = "command")
  public void logFullTextSearch(final FullTextSearchCommand command) {
    String query = command.getQuery();
    log(query, "全文检索");
  }

  /**
   * The helper and log manager are looked up from the Spring context on each call instead of
   * relying only on injected state.
   */
  private void log(final String operationDescription, final String operationType) {
    AcegiHelper acegiHelper = (AcegiHelper) SpringBeanManger.getBean("acegiHelper");
    LoginUserData user = acegiHelper.getSessionUser();
    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    Log log = new Log();
    // With no authentication, IP and session id become empty strings; with authentication but null
    // details they are left unset on the Log.
    if (auth != null) {
      // The details are expected to be web authentication details, which carry the client's remote
      // address and HTTP session id.
      WebAuthenticationDetails details = (WebAuthenticationDetails) auth.getDetails();
      if (details != null) {
        log.setUserIP(details.getRemoteAddress());
        log.setSessionID(details.getSessionId());
      }
    } else {
      log.setUserIP("");
      log.setSessionID("");
    }

    log.setUserId(user.getUserName());
    log.setUsername(user.getUserFullName());
    log.setLogDate(FastDateFormat.getInstance("yyyy-MM-dd").format(Calendar.getInstance()));
    log.setLogTime(FastDateFormat.getInstance("HH:mm:ss").format(Calendar.getInstance()));
    log.setOperationDescription(operationDescription);
    log.setOperationType(operationType);
    // The bean fetched here replaces whatever was set through setAppLogManager before the entry is
    // saved.
    appLogManager = (LogManager) SpringBeanManger.getBean("appLogManager");
    appLogManager.saveOrUpdate(log);

  }

}
