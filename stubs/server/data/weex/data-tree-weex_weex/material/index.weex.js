// { "framework": "Vue" }
// Stand-in server data: a small Weex page bundle, the material tab (material/index.weex.js, for member levels 2 to 4). Served as it is; its md5 is computed from this file.
new Vue({
  el: '#root',
  render: function (h) {
    return h('div', { style: { padding: '32px' } }, [h('text', { style: { fontSize: '36px' } }, '素材')]);
  }
});
