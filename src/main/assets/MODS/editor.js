/*
 * 画板脚本，四种模板共用，由各页面的 TYPE 决定排版：
 *   mp 流程图（自上而下，箭头）  tr 树状图（自左向右）
 *   sta 状态图（环形，箭头）     fl 分类图（标题在上，分类两列）
 * 模型：{"color": "#RRGGBB", "nodes": [{"id", "text", "parent", "fill"?, "bold"?}]}
 * Java 调用：setmodel(s)、setmodel2(s)、addNode()、setcolor(c)、sendmodel()
 */
var NODE_W = 120, NODE_H = 44, GAP_X = 40, GAP_Y = 40, PAD = 20;
var STYLE_COLORS = ["#22B998", "#3478DC", "#D83C3C", "#F0A000", "#8E44AD", "#555555"];
var model = {color: "#22B998", nodes: []};
var selected = 0;
var board = document.getElementById("board");

function byId(id) {
    for (var i = 0; i < model.nodes.length; i++) {
        if (model.nodes[i].id === id) return model.nodes[i];
    }
    return null;
}

/* 树形排版：叶子依次占位，父节点居于子节点中间 */
function treeLayout(across, down) {
    var slot = 0;
    function place(n, depth) {
        var kids = model.nodes.filter(function (c) { return c.parent === n.id && c !== n; });
        var pos = slot;
        if (kids.length === 0) {
            slot++;
        } else {
            var first = -1, last = 0;
            kids.forEach(function (c) {
                var p = place(c, depth + 1);
                if (first < 0) first = p;
                last = p;
            });
            pos = (first + last) / 2;
        }
        n[across] = PAD + pos * (across === "x" ? NODE_W + GAP_X : NODE_H + GAP_Y);
        n[down] = PAD + depth * (down === "y" ? NODE_H + GAP_Y : NODE_W + GAP_X);
        return pos;
    }
    model.nodes.forEach(function (n) {
        if (!byId(n.parent)) place(n, 0);
    });
}

function layout() {
    var nodes = model.nodes;
    if (TYPE === "tr") {
        treeLayout("y", "x");
    } else if (TYPE === "sta") {
        var r = Math.max(110, nodes.length * (NODE_W + 20) / (2 * Math.PI));
        nodes.forEach(function (n, i) {
            var a = 2 * Math.PI * i / nodes.length - Math.PI / 2;
            n.x = PAD + r + NODE_W / 2 + r * Math.cos(a) - NODE_W / 2;
            n.y = PAD + r + NODE_H / 2 + r * Math.sin(a) - NODE_H / 2;
        });
    } else if (TYPE === "fl") {
        nodes.forEach(function (n, i) {
            var k = i - 1;
            n.x = i === 0 ? PAD + (NODE_W + GAP_X) / 2 : PAD + (k % 2) * (NODE_W + GAP_X);
            n.y = i === 0 ? PAD : PAD + (1 + Math.floor(k / 2)) * (NODE_H + GAP_Y);
        });
    } else {
        treeLayout("x", "y");
    }
    var w = 0, h = 0;
    nodes.forEach(function (n) {
        w = Math.max(w, n.x + NODE_W + PAD);
        h = Math.max(h, n.y + NODE_H + PAD);
    });
    return {w: Math.max(w, 200), h: Math.max(h, 120)};
}

function roundRect(ctx, x, y, w, h, r) {
    ctx.beginPath();
    ctx.moveTo(x + r, y);
    ctx.arcTo(x + w, y, x + w, y + h, r);
    ctx.arcTo(x + w, y + h, x, y + h, r);
    ctx.arcTo(x, y + h, x, y, r);
    ctx.arcTo(x, y, x + w, y, r);
    ctx.closePath();
}

function drawEdge(ctx, from, to) {
    var x1 = from.x + NODE_W / 2, y1 = from.y + NODE_H / 2;
    var x2 = to.x + NODE_W / 2, y2 = to.y + NODE_H / 2;
    var dx = x2 - x1, dy = y2 - y1;
    var t = Math.min(dx ? NODE_W / 2 / Math.abs(dx) : 1, dy ? NODE_H / 2 / Math.abs(dy) : 1);
    var ex = x2 - dx * t, ey = y2 - dy * t;   // 终点落在目标节点的边框上
    ctx.beginPath();
    ctx.moveTo(x1, y1);
    ctx.lineTo(ex, ey);
    ctx.stroke();
    if (TYPE === "mp" || TYPE === "sta") {
        var a = Math.atan2(dy, dx);
        ctx.beginPath();
        ctx.moveTo(ex, ey);
        ctx.lineTo(ex - 10 * Math.cos(a - 0.4), ey - 10 * Math.sin(a - 0.4));
        ctx.lineTo(ex - 10 * Math.cos(a + 0.4), ey - 10 * Math.sin(a + 0.4));
        ctx.closePath();
        ctx.fill();
    }
}

function fitText(ctx, text, width) {
    if (ctx.measureText(text).width <= width) return text;
    while (text.length > 0 && ctx.measureText(text + "…").width > width) text = text.slice(0, -1);
    return text + "…";
}

/* 把整个模型画到画布上 */
function draw(canvas) {
    var size = layout();
    var ratio = window.devicePixelRatio || 1;
    canvas.width = size.w * ratio;
    canvas.height = size.h * ratio;
    canvas.style.width = size.w + "px";
    canvas.style.height = size.h + "px";
    var ctx = canvas.getContext("2d");
    ctx.scale(ratio, ratio);
    ctx.fillStyle = "#FAFAFA";
    ctx.fillRect(0, 0, size.w, size.h);
    ctx.strokeStyle = ctx.fillStyle = "#777777";
    ctx.lineWidth = 2;
    model.nodes.forEach(function (n) {
        var p = byId(n.parent);
        if (p && p !== n) drawEdge(ctx, p, n);
    });
    ctx.textAlign = "center";
    ctx.textBaseline = "middle";
    model.nodes.forEach(function (n) {
        roundRect(ctx, n.x, n.y, NODE_W, NODE_H, 8);
        ctx.fillStyle = n.fill || model.color;
        ctx.fill();
        if (n.id === selected) {
            ctx.strokeStyle = "#222222";
            ctx.lineWidth = 3;
            ctx.stroke();
        }
        ctx.fillStyle = "#FFFFFF";
        ctx.font = (n.bold ? "bold " : "") + "15px sans-serif";
        ctx.fillText(fitText(ctx, n.text, NODE_W - 12), n.x + NODE_W / 2, n.y + NODE_H / 2);
    });
}

/* 把当前模型交给 Java（webviewFunc） */
function sendmodel() {
    var json = JSON.stringify(model, ["color", "nodes", "id", "text", "parent", "fill", "bold"]);
    if (window.webviewFunc) window.webviewFunc.sendmodel(json);
    return json;
}

function changed() {
    draw(board);
    sendmodel();
}

/* Java 传入的模型中每个 " 以 &quot& 代替 */
function setmodel(s) {
    model = JSON.parse(s.split("&quot&").join("\""));
    selected = 0;
    draw(board);
}

/* 导出：画出模型并立即返回PNG的 data URL */
function setmodel2(s) {
    setmodel(s);
    return board.toDataURL("image/png");
}

function addNode() {
    var id = 0;
    model.nodes.forEach(function (n) { id = Math.max(id, n.id); });
    var last = model.nodes[model.nodes.length - 1];
    var parent = selected || (last ? last.id : 0);
    model.nodes.push({id: id + 1, text: "新节点", parent: parent});
    selected = id + 1;
    changed();
}

function setcolor(c) {
    model.color = c;
    changed();
}

function closePopups() {
    var edit = document.getElementById("edit");
    if (edit && document.activeElement === edit) edit.blur();   // 先提交正在编辑的文字
    ["edit", "menu"].forEach(function (id) {
        var el = document.getElementById(id);
        if (el) el.parentNode.removeChild(el);
    });
}

function nodeAt(x, y) {
    for (var i = model.nodes.length - 1; i >= 0; i--) {
        var n = model.nodes[i];
        if (x >= n.x && x <= n.x + NODE_W && y >= n.y && y <= n.y + NODE_H) return n;
    }
    return null;
}

/* 点击节点：就地编辑文字 */
function editText(n) {
    closePopups();
    var input = document.createElement("input");
    input.id = "edit";
    input.value = n.text;
    input.style.left = board.offsetLeft + n.x + "px";
    input.style.top = board.offsetTop + n.y + "px";
    input.style.width = NODE_W + "px";
    input.style.height = NODE_H + "px";
    var done = false;
    function commit() {
        if (done) return;
        done = true;
        n.text = input.value;
        closePopups();
        changed();
    }
    input.addEventListener("keydown", function (e) { if (e.key === "Enter") commit(); });
    input.addEventListener("blur", commit);
    document.body.appendChild(input);
    input.focus();
    input.select();
}

/* 长按节点：样式菜单（填充色、加粗） */
function styleMenu(n) {
    closePopups();
    var menu = document.createElement("div");
    menu.id = "menu";
    menu.style.left = board.offsetLeft + n.x + "px";
    menu.style.top = board.offsetTop + n.y + NODE_H + 4 + "px";
    STYLE_COLORS.forEach(function (c) {
        var sw = document.createElement("span");
        sw.style.background = c;
        sw.onclick = function () { n.fill = c; closePopups(); changed(); };
        menu.appendChild(sw);
    });
    [["默认颜色", function () { delete n.fill; }], ["加粗", function () { n.bold = !n.bold; }]].forEach(function (b) {
        var btn = document.createElement("button");
        btn.textContent = b[0];
        btn.onclick = function () { b[1](); closePopups(); changed(); };
        menu.appendChild(btn);
    });
    document.body.appendChild(menu);
}

var press = null;
board.addEventListener("pointerdown", function (e) {
    var r = board.getBoundingClientRect();
    var n = nodeAt(e.clientX - r.left, e.clientY - r.top);
    if (!n) { closePopups(); return; }
    press = {node: n, x: e.clientX, y: e.clientY};
    press.timer = setTimeout(function () {
        press = null;
        selected = n.id;
        draw(board);
        styleMenu(n);
    }, 600);
});
board.addEventListener("pointermove", function (e) {
    if (press && Math.abs(e.clientX - press.x) + Math.abs(e.clientY - press.y) > 10) {
        clearTimeout(press.timer);
        press = null;
    }
});
board.addEventListener("pointerup", function () {
    if (!press) return;
    clearTimeout(press.timer);
    selected = press.node.id;
    draw(board);
    editText(press.node);
    press = null;
});

draw(board);
