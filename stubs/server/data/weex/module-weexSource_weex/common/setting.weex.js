// { "framework": "Vue" }
// Stand-in server data: a small Weex page bundle, a shared module page (common/setting.weex.js, under module-weexSource_weex). Served as it is; its md5 is computed from this file.
new Vue({
  el: '#root',
  render: function (h) {
    return h('div', { style: { padding: '32px' } }, [h('text', { style: { fontSize: '36px' } }, '设置')]);
  }
});
