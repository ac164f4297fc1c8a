// Stand-in for the app's backend server, which cannot be had here. It serves ApiService's eight
// POST endpoints from news-data.json beside it, computing each reply from that data and from what
// it is sent, and keeps submitted forms and tokens in memory (read back with GET /forms, /tokens).
// Start: node stubs/news-server.js [port]   (default 8080, on 127.0.0.1)
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const querystring = require('querystring');

const PAGE_SIZE = 10;
const SITE = 'http://www.portal.example';
const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'news-data.json'), 'utf8'));
const placeholder = fs.readFileSync(path.join(__dirname, 'placeholder.png'));
const forms = [];
const tokens = {};

function imageUrl(host, name) {
  return 'http://' + host + '/images/' + name;
}

function newsItem(host, item) {
  return {
    id: item.id,
    title: item.title,
    content: item.content,
    image: imageUrl(host, item.image),
    newsurl: SITE + '/news/' + item.id
  };
}

function withImageUrls(host, items) {
  return items.map(item => Object.assign({}, item, { image: imageUrl(host, item.image) }));
}

function findCategory(id) {
  for (const category of data.categories) {
    if (category.id === id) return category;
    for (const sub of category.subcategories || []) {
      if (sub.id === id) return sub;
    }
  }
  return null;
}

function blank(value) {
  return typeof value !== 'string' || value.trim() === '';
}

const endpoints = {
  getNewsData: (form, host) => ({
    success: true,
    news_data: data.news.slice(0, PAGE_SIZE).map(item => newsItem(host, item))
  }),
  GetNewsCategory: () => ({ success: true, categories: data.categories }),
  GetNewsCategoryDetail: (form, host) => {
    if (!findCategory(form.id)) return { success: false, message: 'Unknown category' };
    const page = parseInt(form.page, 10) || 0;
    const news = data.news.filter(item => item.category === form.id);
    return {
      success: true,
      message: '',
      news_data: news.slice(page * PAGE_SIZE, (page + 1) * PAGE_SIZE).map(item => newsItem(host, item))
    };
  },
  getNewsDataDetail: (form, host) => {
    const item = data.news.find(news => news.id === form.id);
    if (!item) return { success: false, message: 'Unknown news' };
    return Object.assign({ success: true }, newsItem(host, item));
  },
  Getgallery: (form, host) => ({
    success: true,
    gallery_data: withImageUrls(host, data.gallery)
  }),
  Getmagazine: (form, host) => ({
    success: true,
    magazine_data: withImageUrls(host, data.magazines)
  }),
  user_form: form => {
    forms.push(form);
    const complete = !blank(form.name) && !blank(form.mobile) && !blank(form.city);
    return { success: complete, message: complete ? 'Saved' : 'Name, mobile and city are required' };
  },
  user_token: form => {
    if (blank(form.device_token)) return { success: false, message: 'No token' };
    tokens[form.device_id] = form.device_token;
    return { success: true };
  }
};

function send(res, status, type, body) {
  res.writeHead(status, { 'Content-Type': type });
  res.end(body);
}

const server = http.createServer((req, res) => {
  let body = '';
  req.on('data', chunk => { body += chunk; });
  req.on('end', () => {
    const name = req.url.split('?')[0].replace(/^\/+/, '');
    if (req.method === 'GET' && name.startsWith('images/')) return send(res, 200, 'image/png', placeholder);
    if (req.method === 'GET' && name === 'forms') return send(res, 200, 'application/json', JSON.stringify(forms));
    if (req.method === 'GET' && name === 'tokens') return send(res, 200, 'application/json', JSON.stringify(tokens));
    if (req.method !== 'POST' || !endpoints[name]) return send(res, 404, 'application/json', '{"success":false}');
    const form = Object.assign({}, querystring.parse(body));
    send(res, 200, 'application/json', JSON.stringify(endpoints[name](form, req.headers.host)));
  });
});

server.listen(parseInt(process.argv[2], 10) || 8080, '127.0.0.1', () => {
  console.log('news server listening on http://127.0.0.1:' + server.address().port + '/');
});
