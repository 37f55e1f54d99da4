var tides = [{"time": "06:12", "kind": "High"}, {"time": "12:25", "kind": "Low"}];
var list = document.getElementById("tides");
for (var i = 0; i < tides.length; i++) {
    var li = document.createElement("li");
    li.textContent = tides[i].kind + " tide at " + tides[i].time;
    list.appendChild(li);
}
