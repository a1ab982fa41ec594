/*
 * The functions the script of the attachment tag (AttachFileTag) calls: addFile adds the next file
 * field attach_N after a file is chosen; displayAttachFiles lists the attachments of the record whose
 * id is in the form field "id" (DWR AttachFileManager), each a download link, with a delete link
 * when enableEditField. webCtxRoot and enableEditField are set by the tag.
 */
var attachFileCount = 0;

function addFile(input) {
	attachFileCount++;
	var next = document.createElement("input");
	next.type = "file";
	next.name = "attach_" + attachFileCount;
	next.id = next.name;
	next.className = "file";
	next.onchange = function() { addFile(this); };
	input.parentNode.insertBefore(next, input.nextSibling);
	input.style.display = "none";
	var list = document.getElementById("filelist");
	if (list) {
		var item = document.createElement("div");
		item.appendChild(document.createTextNode(input.value));
		list.appendChild(item);
	}
}

function displayAttachFiles(poObjectName) {
	var idField = document.getElementById("id");
	if (!idField || !idField.value || typeof AttachFileManager == "undefined") {
		return;
	}
	AttachFileManager.getAttachFilesIdAndFileName(poObjectName, idField.value, function(files) {
		var span = document.getElementById("showUpload");
		span.innerHTML = "";
		for (var i = 0; i < files.length; i++) {
			var link = document.createElement("a");
			link.href = webCtxRoot + "/servlet/FileDownLoadServlet?id=" + files[i].id;
			link.appendChild(document.createTextNode(files[i].attachFileName));
			span.appendChild(link);
			if (enableEditField) {
				var del = document.createElement("a");
				del.href = "javascript:void(0)";
				del.attachFileId = files[i].id;
				del.onclick = function() {
					AttachFileManager.deleteAttachFile(poObjectName, idField.value, String(this.attachFileId),
						function() { displayAttachFiles(poObjectName); });
				};
				del.appendChild(document.createTextNode(" 删除"));
				span.appendChild(del);
			}
			span.appendChild(document.createElement("br"));
		}
	});
}
