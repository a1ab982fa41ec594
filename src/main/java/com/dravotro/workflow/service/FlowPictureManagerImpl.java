/*
 * Renders the picture of one process instance as a JPEG. createWorkFlowImage asks the assembler
 * for the diagram size and sizes a canvas from it. It stretches a background icon over the canvas,
 * then walks the nodes: each gets its state icon, its name, its run logs and, while running, its
 * current actors. Each node's leaving transitions follow as a polyline through the bend points, an
 * arrow clipped to the target's border and a label. processInstanceId is set by
 * createWorkFlowImage and read by drawAllNodeImage, so drawing only works after that call has
 * stored it.
 */
package com.dravotro.workflow.service;

import com.dravotro.workflow.bean.GPDLeavingTransitionXmlBean;
import com.dravotro.workflow.bean.GPDTransitionBendPointXmlBean;
import com.dravotro.workflow.bean.GPDTransitionLableXmlBean;
import com.dravotro.workflow.bean.ProcessDiagramBean;
import com.dravotro.workflow.bean.WorkFlowNodeBean;
import com.dravotro.workflow.util.FlowBeanAssembler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;

public class FlowPictureManagerImpl implements FlowPictureManager {
	
	//矩形是水平线还是垂直线
	private static final int RECTANGLE_VERTICAL_LINE = 1;
	/**
	 * lineType values for calculateCrossPoint: horizontal keeps y fixed and scans x; any other
	 * value keeps x fixed and scans y.
	 */
	private static final int RECTANGLE_HORIZONTAL_LINE = 0;
	
	/**
	 * Appended to every icon name built in getNodeImageStataFileName, e.g. "task_running" becomes
	 * "task_running.jpg".
	 */
	private static final String PICTURE_FILES_TYPE = ".jpg";

	/**
	 * Supplies the diagram size, the node list and lookup of nodes by name; it is used without a
	 * null check, so the setter must run before createWorkFlowImage.
	 */
	private FlowBeanAssembler flowBeanAssembler;
	
	//图片文件库文件夹
	private String iconsFilePath;

	/**
	 * Written at the start of createWorkFlowImage and read later by drawAllNodeImage, so it holds
	 * the last instance drawn by this object.
	 */
	private long processInstanceId;

	public void setFlowBeanAssembler(FlowBeanAssembler flowBeanAssembler) {
		this.flowBeanAssembler = flowBeanAssembler;
	}

	/**
	 * Icons are looked up in a "workflowicons/" folder next to the classpath root. On Windows the
	 * leading slash is stripped, and the path is URL-decoded, so a root such as "/C:/a%20b/" becomes
	 * "C:/a b/workflowicons/". If decoding fails, the encoded path is kept.
	 */
	public FlowPictureManagerImpl() {
		ClassLoader curLoader = FlowPictureManagerImpl.class.getClassLoader();
		String realFilePath = curLoader.getResource("").getPath();
		if (realFilePath.startsWith("/") && File.separatorChar == '\\') {
			realFilePath = realFilePath.substring(1);
		}
		iconsFilePath = realFilePath + "workflowicons/";
		try {
			iconsFilePath = URLDecoder.decode(iconsFilePath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
	}

	public void createWorkFlowImage(long processInstanceId,
			String processDefName, OutputStream out) {
		this.processInstanceId = processInstanceId;
		ProcessDiagramBean processDiagramBean = flowBeanAssembler
				.getProcessDiagramBean(this.processInstanceId, processDefName);
		int bgWidth = processDiagramBean.getWidth();
		// Adds a 50 px band below the diagram, so a diagram of height 600 gives a 650 px canvas.
		int bgHeight = processDiagramBean.getHeight() + 50;
		BufferedImage flowPicture = new BufferedImage(bgWidth, bgHeight,
				BufferedImage.TYPE_INT_RGB);
		// 得到图形上下文
		Graphics2D graphics2D = flowPicture.createGraphics();
		graphics2D.fillRect(0, 0, bgWidth, bgHeight);
		// Background first, then nodes and lines over it. Any exception is printed and not
		// rethrown, and the temporary GPD file is deleted only when writing succeeded.
		try {
			// 绘制背景图
			drawBackGroundImage(bgWidth, bgHeight, graphics2D);
			// 绘制图形
			drawAllNodeImage(graphics2D);
			/*将图片写入输出流*/
			createImageOnDisk(out, flowPicture, graphics2D);
			flowBeanAssembler.deleteTempGpdXmlFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将图片以jpg格式写入输出流，并关闭输出流
	 * 
	 * @param out
	 * @param flowPicture
	 * @param graphics2D
	 * @throws IOException
	 */
	private void createImageOnDisk(OutputStream out,
			BufferedImage flowPicture, Graphics2D graphics2D)
			throws IOException {
		// The encoder writes the canvas, then the context is released and the caller's stream is
		// flushed and closed, so the caller cannot write to it afterwards.
		ImageIO.write(flowPicture, "jpg", out);
		graphics2D.dispose();
		out.flush();
		out.close();
	}

	/**
	 * 绘制背景图片
	 * 
	 * @param bgWidth 图片宽度
	 * @param bgHeight 图片高度
	 * @param graphics2D 图形上下文
	 * @throws IOException
	 */
	private void drawBackGroundImage(int bgWidth, int bgHeight,
			Graphics2D graphics2D) throws IOException {
		String bgFilePath="";
		// 获取流程背景图的路径
		bgFilePath = getNodeImageFilePath(-1, -1);
		BufferedImage icon = ImageIO.read(new File(bgFilePath));
		graphics2D.drawImage(icon, 0, 0, bgWidth, bgHeight, null);
	}
	
	/**
	 * 绘制节点图片以及节点名称
	 * 
	 * @param graphics2D 图形上下文
	 * @param workFlowNodeBean 流程节点
	 */
	private void drawNodeImage(Graphics2D graphics2D, WorkFlowNodeBean workFlowNodeBean){
		try {
			int x=workFlowNodeBean.getGpdNodeX();
			int y=workFlowNodeBean.getGpdNodeY();
			String imgFilePath="";
			//获取节点图片的路径
			imgFilePath=getNodeImageFilePath(
					workFlowNodeBean.getNodeType(), 
					workFlowNodeBean.getNodeState());
			BufferedImage icon=ImageIO.read(new File(imgFilePath));
			// The icon is drawn at its own size at the GPD top-left corner, while transitions use
			// the GPD width and height for node centres.
			graphics2D.drawImage(icon, x, y, icon.getWidth(), icon.getHeight(), null);
			//绘制节点名称
			Point nodeTopMidPoint = new Point(x + icon.getWidth() / 2, y
					+ icon.getHeight() / 2);
			// Name text is centred on the icon's middle, with its baseline at half the icon
			// height; a 48x48 icon at (100,200) gives x 124 and baseline 224.
			drawNodeName(graphics2D, nodeTopMidPoint, workFlowNodeBean
					.getNodeName());
			//绘制节点操作信息,和当前节点的处理人
			Point nodeBottomMidPoint = new Point(x + icon.getWidth() / 2, y
					+ icon.getHeight());
			drawNodeLogsAndNodeCurrentActors(graphics2D, nodeBottomMidPoint,
					workFlowNodeBean);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绘制子节点之间的transition
	 * 
	 * @param graphics2D 图形上下文
	 * @param workFlowParentNodeBean 当前节点的父节点
	 * @param childFlowNodeBean 当前节点
	 */
	private void drawTransition(
			Graphics2D graphics2D,
			WorkFlowNodeBean workFlowParentNodeBean,
			WorkFlowNodeBean childFlowNodeBean) {
		// Null when the assembler found no node with the transition's target name; nothing is
		// drawn then.
		if (childFlowNodeBean == null)
			return;
		// Centres use the GPD width and height, e.g. x 100 and width 80 give centre x 140.
		int childNodeCenterX = childFlowNodeBean.getGpdNodeX()
				+ childFlowNodeBean.getGpdNodeWidth() / 2;
		int childNodeCenterY = childFlowNodeBean.getGpdNodeY()
				+ childFlowNodeBean.getGpdNodeHeight() / 2;
		int parentNodeCenterX = workFlowParentNodeBean.getGpdNodeX()
				+ workFlowParentNodeBean.getGpdNodeWidth() / 2;
		int parentNodeCenterY = workFlowParentNodeBean.getGpdNodeY()
				+ workFlowParentNodeBean.getGpdNodeHeight() / 2;
		Point startPoint = new Point(parentNodeCenterX, parentNodeCenterY);
		Point endPoint = new Point(childNodeCenterX, childNodeCenterY);
		// 得到当前要绘制的transition
		GPDLeavingTransitionXmlBean currentDrawTransitionXmlBean = getCurrentTransitionXmlBean(
				workFlowParentNodeBean, childFlowNodeBean.getNodeName());
		// The first leaving transition whose target name matches is used, so two transitions to
		// the same target both draw the first one's line and label.
		if (currentDrawTransitionXmlBean == null)
			return;
		//设置Transition的样式
		setLineStyle(graphics2D, currentDrawTransitionXmlBean
				.getTransitionState());
		//绘制Transition连接线
		ArrayList gpdTransitionBendPointXmlBeans = currentDrawTransitionXmlBean
				.getGPDTransitionBendPointXmlBeans();
		// Returns where the final segment starts: the last bend point, or the parent-border point
		// when there are no bends.
		Point transtionMilestonePoint = getTransitionMilestonePointAndDrawLine(
				graphics2D, workFlowParentNodeBean,
				gpdTransitionBendPointXmlBeans, startPoint, endPoint);
		// 绘制矢量图
		Line2D line = new Line2D.Double(transtionMilestonePoint, endPoint);
		// The result is null if the segment misses the child's rectangle. In that case, or when
		// it coincides with the segment start, no arrow is drawn for this transition.
		Point intersectPointOfLine = getIntersectPointOfLine(line,
				childFlowNodeBean);
		// The final segment is drawn only by drawArrow, which draws both shaft and head, so
		// without an arrow the line ends at the last bend point.
		if (intersectPointOfLine != null
				&& !intersectPointOfLine.equals(transtionMilestonePoint))
			drawArrow(graphics2D, transtionMilestonePoint, intersectPointOfLine);
		//绘制Transition名称
		Point transitionMidPoint = getMidPoint(startPoint, endPoint,
				gpdTransitionBendPointXmlBeans);
		// drawString rejects a null string, so a missing name becomes empty text.
		String transitionName = currentDrawTransitionXmlBean.getName();
		if (transitionName == null)
			transitionName = "";
		drawTransitionLable(graphics2D, transitionMidPoint,
				currentDrawTransitionXmlBean.getTransitionLableXmlBean(),
				transitionName);
	}
	
	/**
	 * 绘制所有节点
	 * 
	 * @param graphics2D 图形上下文
	 */
	private void drawAllNodeImage(Graphics2D graphics2D) {
		// Nodes are drawn in the assembler's order, each before its own transitions, so a later
		// node's icon paints over earlier lines that cross it.
		ArrayList childFlowNodeBeans = flowBeanAssembler
				.getChildFlowNodeBeans(processInstanceId);
		Iterator childFlowNodeBeansIterator = childFlowNodeBeans.iterator();
		while (childFlowNodeBeansIterator.hasNext()) {
			WorkFlowNodeBean curWorkFlowNodeBean = (WorkFlowNodeBean) childFlowNodeBeansIterator
					.next();
			drawNodeImage(graphics2D, curWorkFlowNodeBean);
			List list = curWorkFlowNodeBean.getGpdLeavingTransitionXmlBeans();
			Iterator itr = list.iterator();
			while (itr.hasNext()) {
				GPDLeavingTransitionXmlBean gplTransitionXmlBean = (GPDLeavingTransitionXmlBean) itr
						.next();
				// The target is resolved by name here and again matched by name inside
				// drawTransition.
				WorkFlowNodeBean desWorkFlowNodeBean = flowBeanAssembler
						.getWorkFlowNodeBeanByNodeName(gplTransitionXmlBean
								.getToNodeName());
				drawTransition(graphics2D, curWorkFlowNodeBean,
						desWorkFlowNodeBean);
			}
		}
	}

	/**
	 * 根据节点状态取得节点状态图的路径
	 * 
	 * @param nodeTypeName 节点类型
	 * @param nodeState 节点状态
	 * @return 节点状态图路径
	 */
	private String getNodeImageStataFileName(String nodeTypeName, int nodeState) {
		String nodeStataImgFileName = null;
		// Start and end icons ignore the state, e.g. iconsFilePath + "end.jpg".
		if (StringUtils.equals(nodeTypeName, "start")
				|| StringUtils.equals(nodeTypeName, "end"))
			return nodeStataImgFileName = iconsFilePath + nodeTypeName
					+ PICTURE_FILES_TYPE;
		// 0: 未运行, 1: 运行中, 2: 已运行, 其他: 背景图
		if (nodeState == 0)
			nodeStataImgFileName = nodeTypeName + "_notrun";
		else if (nodeState == 1)
			nodeStataImgFileName = nodeTypeName + "_running";
		else if (nodeState == 2)
			nodeStataImgFileName = nodeTypeName + "_runed";
		else
			nodeStataImgFileName = "bg";
		// Example: "task" with state 1 gives iconsFilePath + "task_running.jpg"; any state outside
		// 0..2 gives "bg.jpg" whatever the type.
		nodeStataImgFileName = iconsFilePath + nodeStataImgFileName
				+ PICTURE_FILES_TYPE;
		return nodeStataImgFileName;
	}
	
	/**
	 * 根据节点类型和节点状态取得节点状态图的路径
	 * 
	 * @param nodType 节点类型
	 * @param nodeState 节点状态
	 * @return 节点状态图路径
	 */
	private String getNodeImageFilePath(int nodType, int nodeState) {
		// Codes 0 to 8 map to icon names; any other code leaves the name null, which only yields a
		// usable path when the state selects the background.
		String nodeTypeName = null;
		if (nodType == 0) {
			nodeTypeName = "start";
		} else if (nodType == 8) {
			nodeTypeName = "end";
		} else if (nodType == 3) {
			nodeTypeName = "fork";
		} else if (nodType == 4) {
			nodeTypeName = "join";
		} else if (nodType == 2) {
			nodeTypeName = "node";
		} else if (nodType == 5) {
			nodeTypeName = "decision";
		} else if (nodType == 6) {
			nodeTypeName = "process";
		} else if (nodType == 7) {
			nodeTypeName = "super";
		} else if (nodType == 1) {
			nodeTypeName = "task";
		}
		return getNodeImageStataFileName(nodeTypeName, nodeState);
	}

	/**
	 * 根据矢量和矩形得到他们的交点
	 * 
	 * @param line 矢量Bean
	 * @param workFlowNodeBean 节点Bean
	 * @return 交点
	 */
	private Point getIntersectPointOfLine(Line2D line, WorkFlowNodeBean workFlowNodeBean) {
		// Finds the first rectangle side the segment crosses, then scans that side pixel by pixel
		// for a point within 1 px of the segment's infinite extension.
		Point crossPoint = null;
		Line2D crossLine = getIntersectLine(line, workFlowNodeBean);
		if (crossLine == null)
			return null;
		int x1, x2, y1, y2;
		//此处需要强制类型转换
		x1 = new Double(crossLine.getX1()).intValue();
		y1 = new Double(crossLine.getY1()).intValue();
		x2 = new Double(crossLine.getX2()).intValue();
		y2 = new Double(crossLine.getY2()).intValue();
		// getIntersectLine orients each side from lower to higher coordinate, so a horizontal side
		// enters the first branch and a vertical one the second; a side of zero length returns
		// null.
		if (x2 > x1) {
			// 使用水平直线来判断交点
			int maxPositionOfLine = x2;
			int minPositionOfLine = x1;
			crossPoint = calculateCrossPoint(line, maxPositionOfLine,
					minPositionOfLine, y1, RECTANGLE_HORIZONTAL_LINE);
		} else if (y2 > y1) {
			// 使用垂直直线来判断交点
			int maxPositionOfLine = y2;
			int minPositionOfLine = y1;
			crossPoint = calculateCrossPoint(line, maxPositionOfLine,
					minPositionOfLine, x1, RECTANGLE_VERTICAL_LINE);
		}
		return crossPoint;
	}
	
	/**
	 * 计算矢量与矩形的交点，可以使矩形的水平线或者垂直线
	 * 
	 * @param line 矢量
	 * @param maxPositionOfLine 最大坐标
	 * @param minPositionOfLine 最小坐标
	 * @param constCoordinate 固定坐标
	 * @param lineType 矩形的水平线和垂直线
	 * @return 交点，没有则为null
	 */
	private Point calculateCrossPoint(Line2D line, int maxPositionOfLine,
			int minPositionOfLine, int constCoordinate, int lineType) {
		int ptLineDist;
		Point returnPoint = null;
		// Scans from min up to max exclusive and returns the first point whose distance to the
		// infinite line, truncated, is 0 (under 1 px). For the line (0,0)-(100,50) and side y =
		// 40, x = 77 gives 1.34 and x = 78 gives 0.89, so the result is (78,40).
		for (int i = minPositionOfLine; i < maxPositionOfLine; i++) {
			if (lineType == RECTANGLE_HORIZONTAL_LINE) {
				ptLineDist = new Double(line.ptLineDist(i, constCoordinate))
						.intValue();
				if (ptLineDist == 0) {
					returnPoint = new Point(i, constCoordinate);
					return returnPoint;
				}
			} else {
				ptLineDist = new Double(line.ptLineDist(constCoordinate, i))
						.intValue();
				if (ptLineDist == 0) {
					returnPoint = new Point(constCoordinate, i);
					return returnPoint;
				}
			}
		}
		return returnPoint;
	}

	/**
	 * 根据矢量和矩形的位置判断交点，并返回矩形的线
	 * 
	 * @param line 矢量
	 * @param workFlowNodeBean 矩形
	 * @return 线段
	 */
	private Line2D getIntersectLine(Line2D line, WorkFlowNodeBean workFlowNodeBean) {
		// Sides are tested in order top, right, bottom, left, and the first crossed side wins. A
		// segment from outside to the node centre crosses the border only once, unless it passes a
		// corner.
		Line2D secondLine = null;
		Point2D point1 = new Point2D.Float(
				workFlowNodeBean.getGpdNodeX(), workFlowNodeBean.getGpdNodeY());
		Point2D point2 = new Point2D.Float(
				workFlowNodeBean.getGpdNodeX()
						+ workFlowNodeBean.getGpdNodeWidth(), workFlowNodeBean.getGpdNodeY());
		Point2D point3 = new Point2D.Float(
				workFlowNodeBean.getGpdNodeX()
						+ workFlowNodeBean.getGpdNodeWidth(), workFlowNodeBean
						.getGpdNodeY()
						+ workFlowNodeBean.getGpdNodeHeight());
		Point2D point4 = new Point2D.Float(
				workFlowNodeBean.getGpdNodeX(), workFlowNodeBean.getGpdNodeY()
						+ workFlowNodeBean.getGpdNodeHeight());
		Line2D line1 = new Line2D.Float(point1, point2);
		Line2D line2 = new Line2D.Float(point2, point3);
		Line2D line3 = new Line2D.Float(point4, point3);
		Line2D line4 = new Line2D.Float(point1, point4);
		if (line.intersectsLine(line1)) {
			secondLine = line1;
		} else if (line.intersectsLine(line2)) {
			secondLine = line2;
		} else if (line.intersectsLine(line3)) {
			secondLine = line3;
		} else if (line.intersectsLine(line4)) {
			secondLine = line4;
		}
		return secondLine;
	}

	/**
	 * 绘制节点中的连接线，返回转换的里程碑点
	 * 
	 * @param graphics2D 图形上下文
	 * @param workFlowParentNodeBean 父节点
	 * @param gpdTransitionBendPointXmlBeans 移动的点bean的集合
	 * @param srcNodeCenterPoint 连接线起始点
	 * @param desNodeCenterPoint 连接线结束点
	 * @return 最后一个转换点
	 */
	private Point getTransitionMilestonePointAndDrawLine(
			Graphics2D graphics2D, WorkFlowNodeBean workFlowParentNodeBean,
			ArrayList gpdTransitionBendPointXmlBeans,
			Point srcNodeCenterPoint, Point desNodeCenterPoint) {
		// Bend points are stored as offsets from the source centre, so centre (100,100) with
		// offset (50,-20) gives (150,80).
		int pX1 = srcNodeCenterPoint.x;
		int pY1 = srcNodeCenterPoint.y;
		int pX2 = desNodeCenterPoint.x;
		int pY2 = desNodeCenterPoint.y;
		GPDTransitionBendPointXmlBean gpdTransitionBendPointXmlBean = null;
		// 绘制transition
		for (int i = 0; i < gpdTransitionBendPointXmlBeans.size(); i++) {
			gpdTransitionBendPointXmlBean = (GPDTransitionBendPointXmlBean) gpdTransitionBendPointXmlBeans
					.get(i);
			pX2 = gpdTransitionBendPointXmlBean.getW1()
					+ srcNodeCenterPoint.x;
			pY2 = gpdTransitionBendPointXmlBean.getH1()
					+ srcNodeCenterPoint.y;
			// Only the first segment starts at the parent centre, so only it is trimmed back to
			// the parent's border; when the segment misses the border the centre is kept.
			if (i == 0) {
				// 如果是第一条线，则需要寻找矩形与矢量的交点
				Line2D line = new Line2D.Double(pX1, pY1, pX2, pY2);
				Point crossSourcePoint = getIntersectPointOfLine(line,
						workFlowParentNodeBean);
				if (crossSourcePoint != null) {
					pX1 = new Double(crossSourcePoint.getX()).intValue();
					pY1 = new Double(crossSourcePoint.getY()).intValue();
				}
			}
			graphics2D.drawLine(pX1, pY1, pX2, pY2);
			// The end of each segment becomes the start of the next one.
			pX1 = pX2;
			pY1 = pY2;
		}
		// 如果没有移动的点
		if (gpdTransitionBendPointXmlBeans.size() == 0) {
			Line2D line = new Line2D.Double(pX1, pY1, pX2, pY2);
			Point crossSourcePoint = getIntersectPointOfLine(line,
					workFlowParentNodeBean);
			if (crossSourcePoint != null) {
				pX1 = new Double(crossSourcePoint.getX()).intValue();
				pY1 = new Double(crossSourcePoint.getY()).intValue();
			}
		}
		return new Point(pX1, pY1);
	}

	/**
	 * 绘制箭头直线。箭头长度默认为10个像素，箭头角度数默认为30度。
	 * 
	 * @param g2d 图形上下文
	 * @param fromPoint 箭头起始点
	 * @param toPoint 箭头结束点
	 */
	private void drawArrow(Graphics2D g2d, Point2D fromPoint, Point2D toPoint) {

		// Equal points would give a zero distance in the acos below; drawTransition checks for
		// this before calling.
		if (fromPoint == null || toPoint == null || fromPoint.equals(toPoint)) {
			throw new IllegalArgumentException(
					"Start point and end point cannot be null and should different.");
		}

		// 计算箭头起始点（默认为10个像素，箭头角度默认为30度）
		double ARROW_LENGTH = 10;
		double ARROW_ANGLE = Math.toRadians(30);
		// With length 10 and 30°, the head wings end at (-8.66, -5) and (-8.66, 5) in the rotated
		// frame.
		double ax = ARROW_LENGTH * Math.cos(ARROW_ANGLE);
		double ay = ARROW_LENGTH * Math.sin(ARROW_ANGLE);

		AffineTransform originTransform = g2d.getTransform();

		g2d.translate(toPoint.getX(), toPoint.getY());
		// acos gives only 0..180°, so the sign comes from comparing y, with screen y growing
		// downward. From (0,0) to (10,10), acos(10/14.14) is 45° and the sign is positive, so the
		// head points down-right.
		g2d.rotate((fromPoint.getY() > toPoint.getY() ? -1 : 1)
				* Math.acos((toPoint.getX() - fromPoint.getX())
						/ fromPoint.distance(toPoint)));

		g2d.draw(new Line2D.Double(0, 0, -ax, -ay));
		g2d.draw(new Line2D.Double(0, 0, -ax, ay));

		// The transform is restored before the shaft, so the shaft is drawn in canvas coordinates.
		g2d.setTransform(originTransform);

		g2d.draw(new Line2D.Double(fromPoint, toPoint));
	}

	/**
	 * 绘制文字信息
	 * 
	 * @param graphics2D 图形上下文
	 * @param midPoint 开始点
	 * @param gpdTransitionLableXmlBean 偏移量
	 * @param lableText 文字
	 */
	private void drawTransitionLable(Graphics2D graphics2D, Point midPoint,
			GPDTransitionLableXmlBean gpdTransitionLableXmlBean,
			String lableText) {
		// setTextStyle switches to black with antialiasing off; drawTransition sets the line style
		// again before each transition, so lines are unaffected.
		setTextStyle(graphics2D);
		graphics2D.drawString(lableText, midPoint.x
				+ gpdTransitionLableXmlBean.getX(), midPoint.y
				+ gpdTransitionLableXmlBean.getY() + 10);
	}

	/**
	 * 取得两个点的中间点
	 * 
	 * @param startPoint 开始点
	 * @param endPoint 终点
	 * @param gpdTransitionBendPointXmlBeans 移动点的集合
	 * @return 中间点
	 */
	private Point getMidPoint(Point startPoint, Point endPoint,
			ArrayList gpdTransitionBendPointXmlBeans) {
		Point midPoint = null;
		// No bends: midpoint of the two centres. An even count, e.g. 4, uses bends 1 and 2; an odd
		// count, e.g. 3, uses bend 1. Offsets are from startPoint, as in
		// getTransitionMilestonePointAndDrawLine.
		if (gpdTransitionBendPointXmlBeans.size() == 0) {
			midPoint = calculateMidPoint(startPoint, endPoint);
		} else if (gpdTransitionBendPointXmlBeans.size() % 2 == 0) {
			int midIndex = gpdTransitionBendPointXmlBeans.size() / 2;
			int x1 = (((GPDTransitionBendPointXmlBean) gpdTransitionBendPointXmlBeans
					.get(midIndex - 1)).getW1() + startPoint.x);
			int y1 = (((GPDTransitionBendPointXmlBean) gpdTransitionBendPointXmlBeans
					.get(midIndex - 1)).getH1()) + startPoint.y;
			int x2 = (((GPDTransitionBendPointXmlBean) gpdTransitionBendPointXmlBeans
					.get(midIndex)).getW1() + startPoint.x);
			int y2 = (((GPDTransitionBendPointXmlBean) gpdTransitionBendPointXmlBeans
					.get(midIndex)).getH1()) + startPoint.y;
			midPoint = calculateMidPoint(new Point(x1, y1), new Point(x2, y2));
		} else if (gpdTransitionBendPointXmlBeans.size() % 2 == 1) {
			int midIndex = gpdTransitionBendPointXmlBeans.size() / 2;
			int x1 = (((GPDTransitionBendPointXmlBean) gpdTransitionBendPointXmlBeans
					.get(midIndex)).getW1() + startPoint.x);
			int y1 = (((GPDTransitionBendPointXmlBean) gpdTransitionBendPointXmlBeans
					.get(midIndex)).getH1()) + startPoint.y;
			midPoint = new Point(x1, y1);
		}
		return midPoint;
	}

	/**
	 * 取得当前的transition
	 * 
	 * @param workFlowParentNodeBean 父节点
	 * @param desNodeName 这一根连接线的目的节点的名称
	 * @return 当前的transition(Bean)
	 */
	private GPDLeavingTransitionXmlBean getCurrentTransitionXmlBean(
			WorkFlowNodeBean workFlowParentNodeBean, String desNodeName) {
		GPDLeavingTransitionXmlBean currentDrawTransitionXmlBean = null;
		ArrayList gpdLeavingTransitionXmlBeans = workFlowParentNodeBean
				.getGpdLeavingTransitionXmlBeans();
		for (int i = 0; i < gpdLeavingTransitionXmlBeans.size(); i++) {
			GPDLeavingTransitionXmlBean gpdLeavingTransitionXmlBean = (GPDLeavingTransitionXmlBean) gpdLeavingTransitionXmlBeans
					.get(i);
			// StringUtils.equals is null-safe and treats two nulls as equal.
			if (StringUtils.equals(gpdLeavingTransitionXmlBean.getToNodeName(),
					desNodeName)) {
				currentDrawTransitionXmlBean = gpdLeavingTransitionXmlBean;
				break;
			}
		}
		return currentDrawTransitionXmlBean;
	}

	/**
	 * 计算两个点的中间点
	 * 
	 * @param startPoint 开始点
	 * @param endPoint 结束点
	 * @return 中间点
	 */
	private Point calculateMidPoint(Point startPoint, Point endPoint) {
		Point midPoint = new Point();
		// Each axis gives the smaller coordinate plus half the difference, truncated, e.g. (10,7)
		// and (3,2) give (6,4).
		if (startPoint.x > endPoint.x) {
			midPoint.x = (startPoint.x - endPoint.x) / 2 + endPoint.x;
		} else {
			midPoint.x = (endPoint.x - startPoint.x) / 2 + startPoint.x;
		}
		if (startPoint.y > endPoint.y) {
			midPoint.y = (startPoint.y - endPoint.y) / 2 + endPoint.y;
		} else {
			midPoint.y = (endPoint.y - startPoint.y) / 2 + startPoint.y;
		}
		return midPoint;
	}

	/**
	 * 绘制节点操作信息
	 * 
	 * @param graphics2D 图形上下文
	 * @param midPoint 开始点
	 * @param workFlowNodeBean 流程节点
	 */
	private void drawNodeLogsAndNodeCurrentActors(Graphics2D graphics2D,
			Point midPoint, WorkFlowNodeBean workFlowNodeBean) {
		String[] nodeOperationLogs = workFlowNodeBean.getNodeRunLogs();
		// Baselines start 10 px below the icon bottom and move 12 px per line; actor lines
		// continue after the log lines.
		float y = midPoint.y + 10;
		if (nodeOperationLogs != null) {
			Font font = new Font("宋体", Font.PLAIN, 11);
			setTextStyle(graphics2D);
			for (int i = 0; i < nodeOperationLogs.length; i++) {

				// TextLayout rejects an empty string with IllegalArgumentException. drawNodeImage
				// does not catch it, so it reaches createWorkFlowImage's handler and ends the
				// whole picture.
				TextLayout layout = new TextLayout(nodeOperationLogs[i], font,
						graphics2D.getFontRenderContext());
				layout
						.draw(graphics2D, (float) (midPoint.x - layout
								.getBounds().getWidth() / 2), y);
				y += 12;
			}
		}
		// 节点运行中时绘制当前处理人
		if (workFlowNodeBean.getNodeState() == 1){
			String[] nodeCurrentActors = workFlowNodeBean.getCurrentNodeActors();
			if (nodeCurrentActors == null)
				return;
			Font font = new Font("宋体", Font.PLAIN, 11);
			setTextStyle(graphics2D);
			// Red is set after setTextStyle, so it is not overwritten, and it stays in effect
			// until the next style call.
			graphics2D.setColor(new Color(255,0,0));
			if (nodeCurrentActors != null) {
				for (int i = 0; i < nodeCurrentActors.length; i++) {
					TextLayout layout = new TextLayout("当前处理人："+nodeCurrentActors[i], font,
							graphics2D.getFontRenderContext());
					layout
							.draw(graphics2D, (float) (midPoint.x - layout
									.getBounds().getWidth() / 2), y);
					y += 12;
				}
			}
		}
	}
	
	private void drawNodeCurrentActors(Graphics2D graphics2D,
			Point midPoint, String[] nodeCurrentActors) {
		
	}

	/**
	 * 绘制节点文字信息
	 * 
	 * @param graphics2D 图形上下文
	 * @param midPoint 开始点
	 * @param nodeName 文本
	 */
	private void drawNodeName(Graphics2D graphics2D, Point midPoint,
			String nodeName) {
		// Empty or null names are skipped, which also keeps TextLayout from receiving an empty
		// string.
		if (StringUtils.isEmpty(nodeName))
			return;
		Font font = new Font("宋体", Font.PLAIN, 12);
		setTextStyle(graphics2D);
		TextLayout layout = new TextLayout(nodeName, font, graphics2D
				.getFontRenderContext());
		layout.draw(graphics2D,
				(float) (midPoint.x - layout.getBounds().getWidth() / 2),
				midPoint.y);
	}

	/**
	 * 设置线段样式
	 * 
	 * @param graphics2D 图形上下文
	 * @param transitionState 连接线状态
	 */
	private void setLineStyle(Graphics2D graphics2D, int transitionState) {
		// State 0 draws in a pale green; any other state draws in a dark blue. Antialiasing is
		// turned on for the lines.
		if (transitionState == 0)
			graphics2D.setColor(new Color(170, 190, 140));
		else
			graphics2D.setColor(new Color(20, 90, 120));
		RenderingHints qualityHints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		qualityHints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D.setRenderingHints(qualityHints);
	}

	/**
	 * 设置文本信息样式
	 * 
	 * @param graphics2D 图形上下文
	 */
	private void setTextStyle(Graphics2D graphics2D) {
		// Black with antialiasing off; the hints replace those from setLineStyle, so whichever
		// style method ran last governs the next drawing.
		graphics2D.setColor(new Color(0, 0, 0));
		RenderingHints qualityHints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		qualityHints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_DEFAULT);
		graphics2D.setRenderingHints(qualityHints);
	}

}
